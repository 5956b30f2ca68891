/*
 * Walks the forgotten-password and set-password dialogs through every refusal in order, each press
 * filling one more field. A code needs a name and the phone bound to it, and checking it needs the
 * code last sent to that phone. Setting the password needs the two fields to be equal. Once the
 * set dialog closes, the same code is refused again, so a code works only once.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;

import com.dravilix.sdk.API;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password's rules: empty fields, a phone not bound, a wrong or used code, a mismatched new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordRulesTest {

    @Test
    public void forgottenPasswordChecksItsFieldsAndTakesACodeOnce() {
        GameHost game = new GameHost().grantPermissions().init();
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        // The user is added after the login dialog opens, which is fine because the backend only
        // needs it by the time of the code request.
        game.backend.addUser("forgets", "pw888", "13900000004");
        game.tap(login, "dravilix_tv_alreadyaccount");
        game.tap(login, "dravilix_login_forget_password");
        DialogFragment forget = game.fragment("ForgetPsdDialog");
        // Each press returns the toast it produced, so the order of the messages shows which field
        // is checked first.
        assertEquals("请输入用户名", Player.press(game, forget, "dravilix_btn_get_code"));
        Player.type(forget, "dravilix_input_account", "forgets");
        assertEquals("请输入手机号", Player.press(game, forget, "dravilix_btn_get_code"));
        Player.type(forget, "dravilix_input_phone", "13900000005");
        // 13900000005 differs from the bound 13900000004 in the last digit only, and that is
        // enough for the refusal.
        assertEquals("手机号与账号绑定的手机号不一致", Player.press(game, forget, "dravilix_btn_get_code"));
        Player.type(forget, "dravilix_input_phone", "13900000004");
        assertEquals("验证码发送成功", Player.press(game, forget, "dravilix_btn_get_code"));
        assertEquals("请输入验证码", Player.press(game, forget, "dravilix_btn_bind_phone"));
        Player.type(forget, "dravilix_et_input_code", "12345");
        assertEquals("验证码错误", Player.press(game, forget, "dravilix_btn_bind_phone"));

        // lastSmsCode reads the code the backend sent, so the test never has to guess it.
        Player.type(forget, "dravilix_et_input_code", game.backend.lastSmsCode("13900000004"));
        game.tap(forget, "dravilix_btn_bind_phone");
        Wait.until(() -> game.fragment("SetPsdDialog") != null);
        DialogFragment set = game.fragment("SetPsdDialog");
        assertEquals("请输入新密码", Player.press(game, set, "dravilix_btn_set_psd"));
        Player.type(set, "dravilix_input_newpsd", "new1");
        assertEquals("请再次输入新密码", Player.press(game, set, "dravilix_btn_set_psd"));
        Player.type(set, "dravilix_input_newpsd_again", "new2");
        // Both fields are filled but "new1" and "new2" differ, so the mismatch check fires and
        // nothing is reset.
        assertEquals("您两次输入的密码不一致!", Player.press(game, set, "dravilix_btn_set_psd"));
        // Closing the set dialog goes back to the forget dialog, which still holds the code just
        // used.
        game.tap(set, "dravilix_iv_close_dia");

        assertEquals("验证码错误", Player.press(game, forget, "dravilix_btn_bind_phone"));   // the code was used
    }
}
