/*
 * Robolectric test that starts the application named in the manifest. It checks that the
 * application filled BaseInfo and the SDK singleton from the app's metadata, then that an uncaught
 * exception on another thread ends up in the crash log.
 */
package com.dravilix.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.CrashHandlerInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The application named in the manifest starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationFillsBaseInfoAndInstallsCrashHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YFApplication);
        assertEquals("1001", BaseInfo.gAppId);
        assertEquals("demo_app_key_1001", BaseInfo.gAppKey);
        assertEquals("1", BaseInfo.gChannelId);
        assertEquals(app, BaseInfo.gApplicaitonContext);
        assertEquals(1001, SDK.getInstance().getAppID());
        assertEquals("demo_app_key_1001", SDK.getInstance().getAppKey());
        assertEquals(1001, SDK.getInstance().getMetaData().getInt("YF_GAME_ID"));

        // The crash log goes to external storage, so the storage state is set to mounted before
        // the crash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash on a game thread");
        });
        thread.start();
        // join waits for the thread to die; by then the default uncaught-exception handler has run
        // on that thread and written the log.
        thread.join();
        String log = CrashHandlerInfoUtils.getCrashHandlerInfo(app);
        assertNotNull(log);
        assertTrue(log, log.contains("crash on a game thread"));
        // The tab-indented "at" shows that the stack frames were saved, not just the message.
        assertTrue(log, log.contains("\tat "));
    }
}
