/*
 * Logs in while the agreement dialog holds back the float icon, changes server state in that gap,
 * then accepts the agreement so the heartbeat sees the change. The first round logs the same
 * account in again over raw HTTP and expects the kick-out notice, then a logout. The second round
 * logs the saved account back in with forced real-name turned on. It expects the verification
 * notice without its dismiss button.
 */
package com.dravilix.sdk.floatView;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;

import com.dravilix.gather.utils.RSAUtils;
import com.dravilix.sdk.API;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.dialog.ZuixinXieyiDialog;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The heartbeat sent when the float icon shows. Init 1 puts the latest agreement between the login and the
 * float icon, so what happens on the server meanwhile reaches the heartbeat: a login of the same account on another
 * phone (action 2 logs out), or forced real-name turned on for this unverified account (action 1).
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Test
    public void loginOnAnotherPhoneLogsOutAndForcedRealNameOpensTheForcedDialog() throws Exception {
        GameHost game = new GameHost();
        // logInAgreeing returns with the agreement still open, so the float icon and its heartbeat
        // have not happened yet.
        DialogFragment agreement = Player.logInAgreeing(game, "kicked");
        // This must come before the agree tap, because the heartbeat fires when the icon shows and
        // has to find the newer login already recorded.
        loginOnAnotherPhone("kicked", "pw123456");
        game.tap(agreement, "dravilix_tv_dialog_right");
        Wait.until(() -> game.fragment("tuichuyouxi") != null);
        DialogFragment notice = game.fragment("tuichuyouxi");
        assertEquals("您的账号已在其他设备登录", Player.text(notice, "dravilix_tv_dialog_content"));
        // Tapping the notice's dravilix_tv_dialog_lift button leads to the "logout:8" result the
        // next line waits for.
        game.tap(notice, "dravilix_tv_dialog_lift");
        Wait.until(() -> game.results.contains("logout:8"));

        API.getInstance().login(game.activity);   // saved account: logs back in after the countdown
        agreement = Player.waitFor(game, "TemporaryAgreementDialog", ZuixinXieyiDialog.class);
        // The flag is set while the agreement is still open, so the heartbeat sent after agreeing
        // reports it.
        game.backend.setOnAuth(2);
        game.tap(agreement, "dravilix_tv_dialog_right");
        Wait.until(() -> game.fragment("AuthenticationNoticeDialog") != null);
        DialogFragment auth = game.fragment("AuthenticationNoticeDialog");
        // In this forced form of the notice the dismiss button is GONE.
        assertEquals(View.GONE, Player.find(auth, "dravilix_btn_authenticate_dismiss").getVisibility());
    }

    /** Another phone logs the same account in: its own login request, without this phone's session. */
    private static void loginOnAnotherPhone(String uname, String pwd) throws Exception {
        // Builds the same body the SDK's login sends: JSON with do=login and type "1", encrypted
        // by RSAUtils.encryptWithDefault and URL-encoded as the data form field.
        String json = CommonUtils.mapToJson(Map.of("do", "login", "uname", uname, "pwd", pwd, "type", "1"));
        // Opened directly with HttpURLConnection on BaseService.BASE_URL, going around the SDK's
        // own network layer.
        HttpURLConnection phone = (HttpURLConnection) new URL(BaseService.BASE_URL).openConnection();
        phone.setDoOutput(true);
        phone.getOutputStream().write(("data=" + URLEncoder.encode(RSAUtils.encryptWithDefault(json), "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and blocks for the reply, so the second login is
        // recorded before the test goes on.
        assertEquals(200, phone.getResponseCode());
    }
}
