/*
 * Robolectric tests that run in name order. The first checks that a crash log written by the crash
 * handler is sent on the next init and its file deleted. The second checks that every lifecycle
 * forward on API reaches all ActivityCallbacks in the order they were set. The third checks that,
 * with channel 6 in the metadata, the first-activity hooks drive YSDKApi and a relaunched entry
 * activity is finished.
 */
package com.dravilix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.dravilix.gather.ActivityCallback;
import com.dravilix.gather.SDK;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lifecycle forwards, YSDK launcher hooks, and the crash log sent at the next init. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {

    // 第一个运行：进程里只装一次崩溃处理器（之后每个测试的 Application 又装一次，会把自己链成上一个处理器）
    @Test
    public void a_crashLogIsSentAtTheNextInitAndDeletedOnceAccepted() throws Exception {
        GameHost game = new GameHost().grantPermissions();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the game");
        });
        crashing.start();
        crashing.join();
        File log = new File(Environment.getExternalStorageDirectory(),
                "dravilix/" + RuntimeEnvironment.getApplication().getPackageName() + "/crash_log.ini");
        // The file must exist before init, so the upload that follows comes from the saved log.
        assertTrue(log.exists());

        game.init();
        // Upload and deletion happen after init returns, and the file is removed only once the
        // backend has accepted the log.
        Wait.until(() -> !game.backend.crashLogs().isEmpty() && !log.exists());
        String sent = game.backend.crashLogs().get(0);
        // The local log keeps tab-indented frames, but the sent text is checked for a newline
        // directly followed by "at ", so at least one frame reaches the backend without its tab.
        assertTrue(sent, sent.startsWith("java.lang.IllegalStateException: boom in the game") && sent.contains("\nat "));
    }

    @Test
    public void lifecycleForwardsReachEveryActivityCallbackInOrder() {
        GameHost game = new GameHost();
        List<String> heard = new ArrayList<>();
        SDK.getInstance().setActivityCallback(recorder("a", heard));
        // Setting a second callback adds to the first instead of replacing it.
        SDK.getInstance().setActivityCallback(recorder("b", heard));
        API api = API.getInstance();
        Activity act = game.activity;
        api.onStart(act);
        api.onResume(act);
        api.onNewIntent(act, new Intent("x"));
        api.onActivityResult(act, 5, Activity.RESULT_OK, new Intent());
        api.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        api.onPause(act);
        api.onStop(act);
        api.onRestart(act);
        api.onDestroy(act);
        List<String> expected = new ArrayList<>();
        for (String m : new String[]{"onStart", "onResume", "onNewIntent", "onActivityResult", "onRequestPermissionsResult",
                "onPause", "onStop", "onRestart", "onDestroy"}) {
            expected.add("a:" + m);
            expected.add("b:" + m);
        }
        // Each forward reaches "a" and then "b" before the next forward starts, so the expected
        // list pairs the two for each method.
        assertEquals(expected, heard);
    }

    @Test
    public void channelSixDrivesYsdkFromTheLauncherHooks() {
        GameHost game = new GameHost();
        API.getInstance().onFirstActivityCreate(game.activity);   // 渠道 1：不碰 YSDK
        assertTrue(YSDKApi.calls.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putInt("YF_CHANNELID", 6);
        // YF_CHANNELID is read from the package metadata at call time, so changing it here takes
        // effect without building a new GameHost.
        API.getInstance().onFirstActivityCreate(game.activity);
        Activity again = Robolectric.buildActivity(Activity.class).create().get();   // 再次从桌面启动的入口
        API.getInstance().onFirstActivityCreate(again);
        API.getInstance().onFirstActivityNewIntent(new Intent("y"));
        API.getInstance().onFirstActivityResume(game.activity);
        // onCreate appears once although the create hook ran twice. The relaunched entry adds only
        // a handleIntent and is finished, while the original activity stays open.
        assertEquals(Arrays.asList("onCreate", "handleIntent", "handleIntent", "handleIntent", "onResume"), YSDKApi.calls);
        assertTrue(again.isFinishing());
        assertFalse(game.activity.isFinishing());
    }

    private static ActivityCallback recorder(String name, List<String> heard) {
        return (ActivityCallback) Proxy.newProxyInstance(ActivityCallback.class.getClassLoader(),
                new Class<?>[]{ActivityCallback.class}, (proxy, method, args) -> {
                    // Object methods are answered locally, so each proxy equals only itself,
                    // hashes by identity and prints as its name; only interface calls are
                    // recorded.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
                    }
                    heard.add(name + ":" + method.getName());
                    return null;
                });
    }
}
