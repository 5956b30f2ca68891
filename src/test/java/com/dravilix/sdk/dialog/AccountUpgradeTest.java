/*
 * Drives one account from its first visit to the account page, where an upgrade hint pops up,
 * through binding a phone with the SMS code the backend recorded, then to the forced logout and a
 * fresh login. The second visit to the account page is the check: after binding, no hint appears
 * and the upgrade entry is hidden. Each step waits on the GameHost's fragment manager, the toast
 * or the result list, so the calls must run in this order.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account upgrade: checkBindPhones → AccountUpgradeHintDialog → bind phone → LogoutAfterUpdataAccountDialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeTest {

    @Test
    public void unboundAccountUpgradesByBindingAPhoneThenLogsOut() {
        GameHost game = Player.loggedIn(new GameHost(), "up001");
        AccountDialog account = Player.open(game, Player.openCentre(game), "dravilix_tv_account", "UserCenterDialog", AccountDialog.class);
        AccountUpgradeHintDialog hint = Player.waitFor(game, "AccountUpgradeHintDialog", AccountUpgradeHintDialog.class);
        assertEquals(View.VISIBLE, Player.find(account, "dravilix_tv_account_upgrade").getVisibility());

        BindingPhoneDialog bind = Player.open(game, hint, "dravilix_btn_upgrade_account", "BindingPhoneDialog", BindingPhoneDialog.class);
        Player.type(bind, "dravilix_account_phone", "13800000001");
        game.tap(bind, "dravilix_btn_get_code");
        // The code exists only after the get-code tap has reached the backend, so the test waits
        // for it before reading it back.
        Wait.until(() -> game.backend.lastSmsCode("13800000001") != null);
        Player.type(bind, "dravilix_et_input_code", game.backend.lastSmsCode("13800000001"));
        game.tap(bind, "dravilix_btn_bind_phone");
        Wait.until(() -> "手机绑定成功".equals(Player.toast()));
        Player.waitFor(game, "LogoutAfterUpdataAccountDialog", LogoutAfterUpdataAccountDialog.class);
        assertNull(game.fragment("UserCenterDialog"));
        Wait.until(() -> game.results.contains("logout:8"));

        Player.logIn(game, "up001", "pw123456");
        // Comparing lastIndexOf with indexOf makes sure the login counted comes after the logout,
        // not the account's first login, which is also in results.
        Wait.until(() -> game.results.lastIndexOf("login:up001") > game.results.indexOf("logout:8"));
        account = Player.open(game, Player.openCentre(game), "dravilix_tv_account", "UserCenterDialog", AccountDialog.class);
        Player.answered();   // 正在加载: checkBindPhones answered 1
        assertNull(game.fragment("AccountUpgradeHintDialog"));
        assertEquals(View.GONE, Player.find(account, "dravilix_tv_account_upgrade").getVisibility());
    }
}
