/*
 * On the phone-code page, a seven-digit number is refused before any code is sent, and an
 * eleven-digit number gets a code. A made-up code is then refused, and only the init result
 * reaches the game.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;

import com.dravilix.sdk.API;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone-code login's rules: a malformed phone or a wrong code gets the stand-in's message. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeRulesTest {

    @Test
    public void phoneLoginWithAWrongCodeShowsTheServersMessage() {
        GameHost game = new GameHost().grantPermissions().init();
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        game.tap(login, "dravilix_tv_phonelogin");
        Player.type(login, "dravilix_phonenum_input", "1380000");
        assertEquals("手机号格式不正确", Player.press(game, login, "dravilix_btn_getverificationcode"));
        Player.type(login, "dravilix_phonenum_input", "13800000003");
        assertEquals("发送验证码成功", Player.press(game, login, "dravilix_btn_getverificationcode"));
        Player.type(login, "dravilix_verificationcode_input", "12345");
        assertEquals("验证码错误", Player.press(game, login, "dravilix_btn_login_phonenum"));
        // The one result is the init report, and any login would have added a second.
        assertEquals(1, game.results.size());
    }
}
