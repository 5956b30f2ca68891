/*
 * Changes the password through the account dialog, checking its validation toasts in order before
 * the real change: missing old password, mismatched repeat, then wrong old password. After
 * success, the new password must be in both places the SDK keeps it: the preferences read through
 * Utils and the saved login list. It must also work after logging out from the account dialog.
 * After logout, the user centre is gone and the float view is hidden.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account dialog → 修改密码, then 注销: the new password is saved and logs in afterwards. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void newPasswordIsSavedAndLogsInAfterLogout() throws InterruptedException {
        GameHost game = Player.loggedIn(new GameHost(), "cp001");
        UserCenterDialog centre = Player.openCentre(game);
        AccountDialog account = Player.open(game, centre, "dravilix_tv_account", "UserCenterDialog", AccountDialog.class);
        game.tap(Player.waitFor(game, "AccountUpgradeHintDialog", AccountUpgradeHintDialog.class), "dravilix_iv_close_dia");
        // Looked up under the user centre's tag, so the change-password dialog takes the place of
        // that fragment.
        ChangePsdDialog change = Player.open(game, account, "dravilix_change_psd", "UserCenterDialog", ChangePsdDialog.class);

        game.tap(change, "dravilix_btn_login_account");
        assertEquals("请输入原密码", Player.toast());
        // The old password is wrong and the repeat differs by one character. The mismatch toast is
        // expected first, so the repeat is checked before the old password reaches the backend.
        Player.type(change, "dravilix_old_psd", "wrong1");
        Player.type(change, "dravilix_new_psd", "newpw789");
        Player.type(change, "dravilix_again_new_psd", "newpw780");
        game.tap(change, "dravilix_btn_login_account");
        assertEquals("您两次输入的密码不一致!", Player.toast());
        Player.type(change, "dravilix_again_new_psd", "newpw789");
        game.tap(change, "dravilix_btn_login_account");
        Wait.until(() -> "原密码错误".equals(Player.toast()));
        // A wrong old password keeps the dialog open for another try.
        assertTrue(change.isAdded());

        Thread.sleep(300);   // the player types again; a tap within 300 ms of the last one is ignored
        Player.type(change, "dravilix_old_psd", "pw123456");
        game.tap(change, "dravilix_btn_login_account");
        Wait.until(() -> "修改密码成功".equals(Player.toast()));
        assertEquals("newpw789", Utils.getStringKeyForValue(game.activity, Constants.dravilix_PASSWORD));
        assertEquals("newpw789", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getP());

        game.tap(account, "dravilix_tv_unsubscribe");   // 注销
        Wait.until(() -> game.results.contains("logout:8"));
        assertNull(game.fragment("UserCenterDialog"));
        assertTrue(!FloatView.getInstance().isShowing());

        Player.logIn(game, "cp001", "newpw789");
        // Only a login after the logout counts; the earlier login of cp001 sits before it in
        // results.
        Wait.until(() -> game.results.lastIndexOf("login:cp001") > game.results.indexOf("logout:8"));
    }
}
