/*
 * Drives a logged-in player from the user centre into real-name verification, checking each
 * refusal and then the success. The steps must run in this order, because each submit stops at the
 * first empty or wrong field. A successful submit marks the global session verified, and the
 * account dialog's entry hides.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account dialog → 实名认证: setFcm on the stand-in, fcm "1", the entry hides. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void verifiedAccountHidesTheEntry() {
        GameHost game = Player.loggedIn(new GameHost(), "rn001");
        AccountDialog account = Player.open(game, Player.openCentre(game), "dravilix_tv_account", "UserCenterDialog", AccountDialog.class);
        // Closes the upgrade hint that opens over the account dialog, so that later taps reach the
        // account dialog itself.
        game.tap(Player.waitFor(game, "AccountUpgradeHintDialog", AccountUpgradeHintDialog.class), "dravilix_iv_close_dia");
        assertEquals(View.VISIBLE, Player.find(account, "dravilix_tv_registration").getVisibility());
        AuthenticationDialog auth = Player.open(game, account, "dravilix_tv_registration", "AuthenticationDialog", AuthenticationDialog.class);

        game.tap(auth, "dravilix_btn_submit");
        assertEquals("请输入真实姓名", Player.toast());
        Player.type(auth, "dravilix_et_authentication", "张三");
        game.tap(auth, "dravilix_btn_submit");
        assertEquals("请输入身份证号码", Player.toast());
        Player.type(auth, "dravilix_et_input_id", "1101011990");
        game.tap(auth, "dravilix_btn_submit");
        // A ten-digit ID gets past the empty check but is refused by the server, and the dialog
        // must stay attached so the player can correct the same fields.
        Wait.until(() -> "姓名或身份证号码不正确".equals(Player.toast()));
        assertTrue(auth.isAdded());

        Player.type(auth, "dravilix_et_input_id", "110101199001011234");
        game.tap(auth, "dravilix_btn_submit");
        Wait.until(() -> "认证成功".equals(Player.toast()));
        // The fcm check runs only after the success toast has appeared, so the session update has
        // landed before it is read.
        assertEquals("1", BaseInfo.gSessionObj.getFcm());
        assertEquals(View.GONE, Player.find(account, "dravilix_tv_registration").getVisibility());
    }
}
