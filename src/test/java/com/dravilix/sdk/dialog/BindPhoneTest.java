/*
 * Walks the bind-phone dialog through its checks in the order a player would hit them: get-code
 * with no phone, bind with no code, a sent code, a wrong code, and finally the code the backend
 * recorded for the number. The dialog must stay open after a rejected code and close only after a
 * successful bind.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account dialog → 绑定手机: the code the stand-in sent binds the phone; empty fields and a rejected code do not. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void codeFromTheStandInBindsThePhone() {
        GameHost game = Player.loggedIn(new GameHost(), "bp001");
        AccountDialog account = Player.open(game, Player.openCentre(game), "dravilix_tv_account", "UserCenterDialog", AccountDialog.class);
        // An unbound account gets the upgrade hint over the account dialog. Closing the hint
        // leaves the account dialog to work with.
        game.tap(Player.waitFor(game, "AccountUpgradeHintDialog", AccountUpgradeHintDialog.class), "dravilix_iv_close_dia");
        BindingPhoneDialog bind = Player.open(game, account, "dravilix_tv_binding_phone", "BindingPhoneDialog", BindingPhoneDialog.class);

        game.tap(bind, "dravilix_btn_get_code");
        assertEquals("请输入手机号", Player.toast());
        Player.type(bind, "dravilix_account_phone", "13800000002");
        game.tap(bind, "dravilix_btn_bind_phone");
        assertEquals("请输入验证码", Player.toast());
        game.tap(bind, "dravilix_btn_get_code");
        Wait.until(() -> "验证码已发送".equals(Player.toast()));
        assertFalse(Player.find(bind, "dravilix_btn_get_code").isEnabled());   // counting down

        // A fixed wrong code is tried first. The real code is read back from the backend further
        // down.
        Player.type(bind, "dravilix_et_input_code", "000000");
        game.tap(bind, "dravilix_btn_bind_phone");
        Wait.until(() -> "验证码错误".equals(Player.toast()));
        assertTrue(bind.getDialog().isShowing());

        Player.type(bind, "dravilix_et_input_code", game.backend.lastSmsCode("13800000002"));
        game.tap(bind, "dravilix_btn_bind_phone");
        Wait.until(() -> "手机绑定成功".equals(Player.toast()));
        assertFalse(bind.isAdded());
    }
}
