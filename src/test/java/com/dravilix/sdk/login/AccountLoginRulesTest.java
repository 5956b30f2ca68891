/*
 * Checks two things on the account login page. The first test presses login three times, filling
 * one more field each time. It expects the empty-account, empty-password and wrong-password
 * messages in turn, and no login in the game's results. The second test measures a LoginBaseView
 * with no size limit and expects a square whose side is the screen's shorter dimension.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.dravilix.sdk.API;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account login's rules: an empty field or a wrong password gets the server's message and no login. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginRulesTest {

    @Test
    public void emptyFieldsAndWrongPasswordShowTheServersMessage() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.addUser("regular", "pw123", "");
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        // Switches the login dialog to its account-and-password page.
        game.tap(login, "dravilix_tv_alreadyaccount");

        // Player.press returns the message each press produced, so every assert pins which rule
        // fired.
        assertEquals("请输入账号", Player.press(game, login, "dravilix_btn_login_account"));
        Player.type(login, "dravilix_account_login_account", "regular");
        assertEquals("请输入密码", Player.press(game, login, "dravilix_btn_login_account"));
        Player.type(login, "dravilix_account_login_password", "wrong");
        assertEquals("密码错误", Player.press(game, login, "dravilix_btn_login_account"));
        // The results list is the failure message, so any stray login result shows up in the
        // report.
        assertTrue(game.results.toString(), game.results.stream().noneMatch(r -> r.startsWith("login:")));
    }

    @Test
    public void aLoginBaseViewIsASquareOfTheScreensShortSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBaseView view = new LoginBaseView(activity);
        // UNSPECIFIED with size 0 puts no bound on the view, so the measured size comes from the
        // view's own rule.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        // For example, on a 480×800 screen the side is 480, for both width and height.
        int side = (int) Math.min(Utils.getScreenWidth(activity), Utils.getScreenHeight(activity));
        assertEquals(side, view.getMeasuredWidth());
        assertEquals(side, view.getMeasuredHeight());
    }
}
