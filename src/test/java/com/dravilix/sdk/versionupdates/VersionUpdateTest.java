/*
 * Follows the version check made at init. The backend's setVersion answer makes the SDK show
 * versionUpdateDialog, and confirming it either downloads the APK inside the app and starts an
 * install intent, or opens the URL in a browser. In these two tests the last setVersion argument 0
 * gives the in-app download and 1 the browser. The second argument, 1 or 2, matches an optional or
 * a forced update. The version code is always one above the installed one so that an update is
 * offered.
 */
package com.dravilix.sdk.versionupdates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The stand-in's forcedUpdate answer at init → update dialog → download or browser. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void optionalUpdateDownloadsInTheAppAndInstallsThroughTheFileProvider() throws Exception {
        GameHost game = new GameHost().grantPermissions();
        byte[] apk = new byte[300 * 1024];
        // Each byte is its index cut to a byte, so a misplaced or repeated chunk fails the content
        // check where a uniform fill would pass.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        game.backend.serve("/apk/game-1.2.apk", apk);
        game.backend.setVersion(CommonUtils.getVersionCode(game.activity) + 1, 1, "发现新版本 1.2", game.backend.url() + "/apk/game-1.2.apk", 0);
        game.init();

        Wait.until(() -> game.fragment("versionUpdateDialog") != null);
        DialogFragment update = game.fragment("versionUpdateDialog");
        assertEquals("发现新版本 1.2", Player.text(update, "dravilix_tv_version_upgrade"));
        // The back button is visible for an optional update, while the forced case below expects
        // it gone.
        assertEquals(View.VISIBLE, update.getDialog().findViewById(Utils.addRInfo("id", "dravilix_iv_dialog_back")).getVisibility());
        game.tap(update, "dravilix_tv_confirm");
        assertNull(game.fragment("versionUpdateDialog"));

        DialogFragment download = game.fragment("downLoadDialog");
        assertEquals(1, download.getArguments().getInt("type"));
        // The wait ends on the started install activity. By then the progress must read 100% and
        // the confirm button must be visible.
        Wait.until(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        assertEquals("100%", Player.text(download, "dravilix_tv_percent"));
        assertEquals("正在更新：.31MB/.31MB", Player.text(download, "dravilix_tv_top_title"));
        assertEquals(View.VISIBLE, download.getDialog().findViewById(Utils.addRInfo("id", "dravilix_tv_confirm")).getVisibility());

        Intent install = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The APK is handed over through the SDK's FileProvider, whose path dravilix_downloads
        // maps to dravilix/downloads on external storage.
        assertEquals("com.dravilix.sdk.yunfangames.fileProvider", uri.getAuthority());
        assertEquals("/dravilix_downloads/game-1.2.apk", uri.getPath());
        File file = new File(Environment.getExternalStorageDirectory(), "dravilix/downloads/game-1.2.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The file is deleted first so that any restarted download would show up as a recreated
        // file. The sleep between two idles gives such a download time to write.
        game.tap(download, "dravilix_iv_close_dia");   // closed: a later network change starts nothing
        assertTrue(file.delete());
        game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        game.idle();
        Thread.sleep(1000);
        game.idle();
        assertFalse(file.exists());
    }

    @Test
    public void forcedUpdateStaysOpenAndBrowserDownloadShowsTheTips() {
        GameHost game = new GameHost().grantPermissions();
        game.backend.setVersion(CommonUtils.getVersionCode(game.activity) + 1, 2, "必须更新", "http://example.invalid/game.apk", 1);
        game.init();

        Wait.until(() -> game.fragment("versionUpdateDialog") != null);
        DialogFragment update = game.fragment("versionUpdateDialog");
        assertEquals(View.GONE, update.getDialog().findViewById(Utils.addRInfo("id", "dravilix_iv_dialog_back")).getVisibility());
        game.tap(update, "dravilix_tv_confirm");
        // Confirming starts a VIEW intent on the URL and shows tipsDialog, while the update dialog
        // stays up.
        Intent browser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.invalid/game.apk", browser.getDataString());
        assertNotNull(game.fragment("tipsDialog"));
        assertNotNull(game.fragment("versionUpdateDialog"));
    }
}
