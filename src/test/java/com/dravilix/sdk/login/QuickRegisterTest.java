/*
 * Runs a first-launch quick register through Player.quickRegister and checks everything the SDK
 * does after it. The token in game.user must equal the one the backend issued for that account,
 * and the float view must be showing. A GiftBagDialog shows the account, writes exactly one
 * non-empty screenshot into an external-storage folder named after the app, toasts about it, and
 * then closes on its own.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.Environment;

import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** First launch without a saved account, quick register from LoginDialog. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

    @Test
    public void generatedAccountIsRegisteredLoggedInShownSavedAndTheDialogClosesItself() {
        GameHost game = new GameHost().grantPermissions().init();
        String account = Player.quickRegister(game);
        String[] issued = game.backend.loginOf(account);
        assertEquals(issued[1], game.user.getToken());
        assertTrue(FloatView.getInstance().isShowing());

        DialogFragment shown = game.fragment("GiftBagDialog");
        assertEquals(account, Player.text(shown, "dravilix_account_hint"));
        assertEquals("截图已存至相册", ShadowToast.getTextOfLatestToast());
        // listFiles returns null when the folder was never created, so a missing screenshot fails
        // on the length check.
        File[] shots = new File(Environment.getExternalStorageDirectory(), CommonUtils.getAppName(game.activity)).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);

        // Nothing taps the dialog; the wait ends only when its countdown has dismissed it.
        Wait.until(() -> game.fragment("GiftBagDialog") == null);   // "进入游戏(3..0)"
    }
}
