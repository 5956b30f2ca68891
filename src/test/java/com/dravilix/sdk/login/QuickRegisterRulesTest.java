/*
 * Drives the login dialog's register button twice, first with the account field emptied and then
 * with the password emptied, and checks that each press only raises its refusal toast. At the end,
 * backend.loginOf returning null for "yf1" shows that no account was created by either press.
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

/** Quick register's rule: an empty field sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterRulesTest {

    @Test
    public void quickRegisterWithAnEmptyFieldSendsNothing() {
        GameHost game = new GameHost().grantPermissions().init();
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        // Waits until the SDK has filled in the password itself, so the fields emptied below stay
        // empty instead of being refilled by the dialog.
        Wait.until(() -> !Player.text(login, "dravilix_account_login_password").isEmpty());
        Player.type(login, "dravilix_account_login_account", "");
        assertEquals("未获取账号", Player.press(game, login, "dravilix_account_login_reg"));
        Player.type(login, "dravilix_account_login_account", "yf1");
        Player.type(login, "dravilix_account_login_password", "");
        assertEquals("未获取密码", Player.press(game, login, "dravilix_account_login_reg"));
        assertNull(game.backend.loginOf("yf1"));
    }
}
