/*
 * Checks that an update download starts over when a partial file is already on disk and the server
 * does not honour ranges. A 1000-byte leftover sits at the target path, and the backend serves a
 * 100 KB APK with setRanges(false). It also announces a version code one above the installed one.
 * After init and confirming the update dialog, the file must equal the served bytes exactly, not
 * the leftover with data appended.
 */
package com.dravilix.sdk.versionupdates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Resuming a broken-off download from a server that can't resume. */
@RunWith(RobolectricTestRunner.class)
public class InterruptedDownloadTest {

    @Test
    public void aServerWithoutRangesReplacesThePartOnDisk() throws Exception {
        GameHost game = new GameHost().grantPermissions();
        byte[] apk = new byte[100 * 1024];
        Arrays.fill(apk, (byte) 7);
        File file = new File(Environment.getExternalStorageDirectory(), "dravilix/downloads/game-1.3.apk");
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        Files.write(file.toPath(), new byte[1000]);   // an earlier download that broke off
        game.backend.serve("/apk/game-1.3.apk", apk);
        game.backend.setRanges(false);
        game.backend.setVersion(CommonUtils.getVersionCode(game.activity) + 1, 1, "发现新版本 1.3", game.backend.url() + "/apk/game-1.3.apk", 0);
        game.init();
        Wait.until(() -> game.fragment("versionUpdateDialog") != null);

        game.tap(game.fragment("versionUpdateDialog"), "dravilix_tv_confirm");
        // The started install activity marks the end of the download, after which the whole file
        // is compared.
        Wait.until(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
