/*
 * Logs in with a phone the backend has not seen, using the code the backend sent. After the code
 * request the button is disabled and counting down, and the sending dialog is closed. After login,
 * the game gets the uid and token the backend issued under the new username, and the float icon
 * shows.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.Button;

import com.dravilix.sdk.API;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Phone-code login; a phone the stand-in does not know registers first (reg=1). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void theIssuedCodeLogsTheNewPhoneIn() {
        GameHost game = new GameHost().grantPermissions().init();
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        game.tap(login, "dravilix_tv_phonelogin");

        Player.type(login, "dravilix_phonenum_input", "13800000001");
        assertEquals("发送验证码成功", Player.press(game, login, "dravilix_btn_getverificationcode"));
        Button getCode = Player.find(login, "dravilix_btn_getverificationcode");
        // While the countdown runs, the button is disabled and its text shows the seconds left.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // "验证码发送中" gone

        Player.type(login, "dravilix_verificationcode_input", game.backend.lastSmsCode("13800000001"));
        game.tap(login, "dravilix_btn_login_phonenum");
        // The username is created during registration, so the test waits for the user and then
        // looks up what was issued by that name.
        Wait.until(() -> game.user != null);
        String[] issued = game.backend.loginOf(game.user.getUsername());
        // issued[0] is the uid and issued[1] the token.
        assertEquals(issued[0], API.getInstance().getUid());
        assertEquals(issued[1], game.user.getToken());
        assertTrue(FloatView.getInstance().isShowing());
    }
}
