/*
 * Simulates a reinstall: it writes an account history file where the SDK reads it, with nothing in
 * shared preferences. It then logs in with the older entry. It checks that the dialog prefills the
 * last entry and that the game gets the uid and token the backend issued. It also checks that the
 * float icon shows and that the welcome toast names the account.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.TextView;

import com.dravilix.sdk.API;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Account login from API.login, after a reinstall (history on the SD card, none in SP). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void rightPasswordLogsInWithTheStandInsUidAndToken() throws Exception {
        GameHost game = new GameHost().grantPermissions().init();
        // addUser returns the new account's uid, which is compared with API.getUid after the
        // login.
        String uid = game.backend.addUser("oldone", "pw111", "");
        game.backend.addUser("newone", "pw222", "");
        File history = new File(Constants.ACCOUNT_FILE_PATH);
        history.getParentFile().mkdirs();
        // The file is a JSON array of one-entry name-to-password objects, ordered oldest first.
        Files.write(history.toPath(), "[{\"oldone\":\"pw111\"},{\"newone\":\"pw222\"}]".getBytes(StandardCharsets.UTF_8));

        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        // The dialog prefills "newone", the file's last entry, which shows the history was read
        // from the file.
        assertEquals("newone", Player.text(login, "dravilix_account_login_account"));

        Player.type(login, "dravilix_account_login_account", "oldone");
        Player.type(login, "dravilix_account_login_password", "pw111");
        game.tap(login, "dravilix_btn_login_account");
        // A login reaches the game as "login:" followed by the account name.
        Wait.until(() -> game.results.contains("login:oldone"));

        // loginOf returns what the backend issued for that name, with the token at index 1.
        String[] issued = game.backend.loginOf("oldone");
        assertEquals(uid, API.getInstance().getUid());
        assertEquals(issued[1], game.user.getToken());
        assertTrue(FloatView.getInstance().isShowing());
        // The welcome toast uses its own view, so its text is read from dravilix_tv_loading_text
        // rather than from the toast's text.
        TextView welcome = ShadowToast.getLatestToast().getView().findViewById(Utils.addRInfo("id", "dravilix_tv_loading_text"));
        assertEquals("亲爱的oldone,欢迎回来", welcome.getText().toString());
    }
}
