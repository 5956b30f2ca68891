/*
 * Runs with the app config's init set to 1 and follows the agreements from startup to the float
 * icon. The agreement shown at init must be accepted before the game gets "init:1". Its links open
 * CommonWebActivity at the fixed user-agreement URL and the configured privacy URL, and the
 * WebView there forbids mixed content. Login is refused until the checkbox is ticked. After the
 * password is accepted, an updated agreement holds back the game's login result and the float icon
 * until it too is accepted.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dravilix.sdk.API;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** With the app config's init=1: agreement screens, their links, and the gate on login. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * Taps a link, checks that the started activity is CommonWebActivity, and returns its url
     * extra. getNextStartedActivity consumes the intent, so each call sees only its own tap.
     */
    private String openedUrl(GameHost game, DialogFragment dialog, String link) {
        game.tap(dialog, link);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void agreementsGateTheLoginAndComeBeforeTheFloatIcon() {
        GameHost game = new GameHost().grantPermissions();
        String ysurl = game.backend.url() + "/yinsi.html";
        // The config has to be in place before initSDK, because initSDK is what reads it and shows
        // the agreement.
        game.backend.setAppConfig(1, Collections.emptyList(), ysurl, "", "");
        game.backend.addUser("careful", "pw777", "");
        API.getInstance().initSDK(game.activity, game.callBack);
        Wait.until(() -> game.fragment("TwTemporaryAgreementDialog") != null);
        DialogFragment first = game.fragment("TwTemporaryAgreementDialog");
        // The user agreement's URL is built from BaseService.APP_DOMAIN, while the privacy link
        // uses the URL from the config.
        assertEquals(BaseService.APP_DOMAIN + "/yonghu.html", openedUrl(game, first, "dravilix_tv_yonghuxieyi"));
        assertEquals(ysurl, openedUrl(game, first, "dravilix_tv_yinsixieyi"));
        // The page activity is built directly from the intent a link would send, because
        // getNextStartedActivity only records the start and does not launch it.
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent(game.activity, CommonWebActivity.class).putExtra("url", ysurl)).setup().get();
        WebView web = page.findViewById(Utils.addRInfo("id", "dravilix_comm_act_web"));
        assertEquals(ysurl, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());   // no http script in the page
        game.tap(first, "dravilix_tv_dialog_right");
        // "init:1" reaches the game only after the agreement is accepted.
        Wait.until(() -> game.results.contains("init:1"));

        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        game.tap(login, "dravilix_tv_alreadyaccount");
        Player.type(login, "dravilix_account_login_account", "careful");
        Player.type(login, "dravilix_account_login_password", "pw777");
        // With the checkbox unticked, the press is refused with this message before any login
        // happens.
        assertEquals("请先认真阅读并同意用户协议和隐私协议", Player.press(game, login, "dravilix_btn_login_account"));
        assertEquals(ysurl, openedUrl(game, login, "dravilix_tv_yinsixieyi"));

        // Ticking the checkbox is the only change between the refused press and the accepted one.
        game.tap(login, "dravilix_cb_accept_agreement");
        game.tap(login, "dravilix_btn_login_account");
        Wait.until(() -> game.fragment("TemporaryAgreementDialog") != null);
        DialogFragment updated = game.fragment("TemporaryAgreementDialog");
        // The server has taken the password, yet the game has no login result and no float icon
        // while the updated agreement is open.
        assertFalse(FloatView.getInstance().isShowing());
        assertFalse(game.results.contains("login:careful"));
        assertEquals(BaseService.APP_DOMAIN + "/yonghu.html", openedUrl(game, updated, "dravilix_tv_yonghuxieyi"));
        game.tap(updated, "dravilix_tv_dialog_right");
        // Accepting the agreement releases the login result and the float icon at once, with no
        // wait needed.
        assertTrue(game.results.contains("login:careful"));
        assertTrue(FloatView.getInstance().isShowing());
    }
}
