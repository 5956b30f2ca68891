/*
 * Resets a password through the forgotten-password flow and checks that the new one replaced the
 * old. The code the backend sent to the bound phone opens the set dialog. A matching pair of new
 * passwords then closes both dialogs. On the login dialog still open beneath them, the old
 * password is refused and the new one logs in.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;

import com.dravilix.sdk.API;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password, code → check → SetPsdDialog → reset, then the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetPasswordReplacesTheOldOne() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.addUser("forgetful", "oldpw1", "13900000002");
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        game.tap(login, "dravilix_tv_alreadyaccount");
        game.tap(login, "dravilix_login_forget_password");

        DialogFragment forget = game.fragment("ForgetPsdDialog");
        Player.type(forget, "dravilix_input_account", "forgetful");
        Player.type(forget, "dravilix_input_phone", "13900000002");
        // Account and phone match the user added above, so the code request succeeds on the first
        // press.
        assertEquals("验证码发送成功", Player.press(game, forget, "dravilix_btn_get_code"));
        Player.type(forget, "dravilix_et_input_code", game.backend.lastSmsCode("13900000002"));
        game.tap(forget, "dravilix_btn_bind_phone");
        // The set dialog appears only once the code check comes back, hence the wait.
        Wait.until(() -> game.fragment("SetPsdDialog") != null);

        DialogFragment set = game.fragment("SetPsdDialog");
        Player.type(set, "dravilix_input_newpsd", "newpw2");
        Player.type(set, "dravilix_input_newpsd_again", "newpw2");
        assertEquals("密码重置成功", Player.press(game, set, "dravilix_btn_set_psd"));
        // Success closes both dialogs, which leaves the login dialog opened earlier.
        assertNull(game.fragment("SetPsdDialog"));
        assertNull(game.fragment("ForgetPsdDialog"));

        // The same login fragment is reused, since it stayed open under the two dialogs.
        Player.type(login, "dravilix_account_login_account", "forgetful");
        Player.type(login, "dravilix_account_login_password", "oldpw1");
        // The old password now fails with the ordinary wrong-password message.
        assertEquals("密码错误", Player.press(game, login, "dravilix_btn_login_account"));
        Player.type(login, "dravilix_account_login_password", "newpw2");
        game.tap(login, "dravilix_btn_login_account");
        Wait.until(() -> game.results.contains("login:forgetful"));
    }
}
