/*
 * Logs in a fresh account through the agreement dialog, opens the delete entry on the account page
 * and confirms it. The SDK is expected to log out with code 8 and close the user centre. It must
 * also drop the saved login and the stored account name. The backend must free the name so it can
 * be registered again.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;

import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account dialog → 删除账号 (shown when backDomain init is 1): confirmed, deleted on the stand-in, saved login removed. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Test
    public void confirmedDeleteRemovesTheAccountAndLogsOut() {
        GameHost game = new GameHost();
        // logInAgreeing returns the agreement dialog. Tapping its right button lets the login go
        // on.
        game.tap(Player.logInAgreeing(game, "da001"), "dravilix_tv_dialog_right");
        Wait.until(() -> game.results.contains("login:da001"));
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard("da001"));

        AccountDialog account = Player.open(game, Player.openCentre(game), "dravilix_tv_account", "UserCenterDialog", AccountDialog.class);
        game.tap(Player.waitFor(game, "AccountUpgradeHintDialog", AccountUpgradeHintDialog.class), "dravilix_iv_close_dia");
        assertEquals(View.VISIBLE, Player.find(account, "yx_tv_del_account").getVisibility());
        DialogFragment confirm = Player.open(game, account, "yx_tv_del_account", "logdialog", CommomDialog.class);
        game.tap(confirm, "dravilix_tv_dialog_right");   // 确定
        // Waiting for the logout result first means the toast and the cleanup below are checked
        // only after the delete has gone through.
        Wait.until(() -> game.results.contains("logout:8"));
        assertEquals("账号删除成功", Player.toast());
        assertNull(game.fragment("UserCenterDialog"));
        assertFalse(LoginInfoUtils.isHaveAccountFormSDCard("da001"));
        // The stored account name is expected to be cleared to an empty string.
        assertEquals("", Utils.getStringKeyForValue(game.activity, Constants.dravilix_ACCOUNT));
        assertTrue(Player.register("da001", "other1"));   // the name is free again on the stand-in
    }
}
