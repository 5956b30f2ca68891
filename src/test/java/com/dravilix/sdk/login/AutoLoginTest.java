/*
 * Saves an account the way an earlier login would, then calls API.login. That shows the loading
 * dialog tagged "Activity", greeting the account by name. Left alone, the dialog's countdown logs
 * the saved account in, closes itself and leaves the float icon up. Tapping switch account instead
 * closes it and opens the login dialog, prefilled with the saved name.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.dravilix.sdk.API;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** API.login with the account saved by an earlier login: SwiAccountLoadingDialog. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * Shared setup for both tests, which returns while the countdown is still running so each test
     * decides what happens before it ends.
     */
    private GameHost launchWithSavedAccount() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.addUser("regular", "pw333", "");
        LoginInfoUtils.addLoginInfoToSDCard(game.activity, "regular", "pw333");   // what the earlier login left
        API.getInstance().login(game.activity);
        DialogFragment loading = game.fragment("Activity");
        assertEquals("亲爱的regular，登陆中", Player.text(loading, "dravilix_tv_loading_text"));
        return game;
    }

    @Test
    public void countdownLogsTheSavedAccountIn() {
        GameHost game = launchWithSavedAccount();
        // There is no tap, so the countdown alone has to complete the login.
        Wait.until(() -> game.results.contains("login:regular"));
        assertNull(game.fragment("Activity"));
        assertTrue(FloatView.getInstance().isShowing());
    }

    @Test
    public void switchAccountOpensLoginDialogInstead() {
        GameHost game = launchWithSavedAccount();
        // The tap has to land before the countdown ends, which holds because the setup returns
        // right after the dialog appears.
        game.tap(game.fragment("Activity"), "dravilix_btn_swi_account");
        DialogFragment login = game.fragment("logindialog");
        assertNotNull(login);
        assertEquals("regular", Player.text(login, "dravilix_account_login_account"));
        assertNull(game.fragment("Activity"));
    }
}
