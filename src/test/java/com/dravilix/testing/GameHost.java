/*
 * Gives each test a host game made of a fresh BackendStub that the SDK is pointed at, a set-up
 * Activity, and an SDKCallBack. The callback appends every result to results as "kind:value", and
 * tests poll those strings through Wait.until. The constructor only prepares state;
 * grantPermissions and init are chained after it, and init returns only once init 1 has been
 * reported. fragment, tap and answerPrompt go through idle, so work posted to the main looper has
 * run before a test looks at the UI.
 */
package com.dravilix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.SDKUser;
import com.dravilix.sdk.API;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A game as a test drives it: an activity, the backend stand-in, and the results its SDKCallBack got. */
public class GameHost {
    /**
     * Started per instance, so each host has its own backend.
     */
    public final BackendStub backend = BackendStub.start();
    public final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    public final Activity activity = controller.get();
    /**
     * Callback results in arrival order; tests check contains or the last entry.
     */
    public final List<String> results = new ArrayList<>();
    /**
     * Set by each onLoginResult and null until one arrives.
     */
    public SDKUser user;

    public final SDKCallBack callBack = new SDKCallBack() {
        @Override
        public void onInitResult(int resultCode) {
            results.add("init:" + resultCode);
        }

        @Override
        public void onLoginResult(SDKUser sdkUser) {
            user = sdkUser;
            results.add("login:" + sdkUser.getUsername());
        }

        @Override
        public void onPayResult(int resultCode) {
            results.add("pay:" + resultCode);
        }

        @Override
        public void onLogoutResult(int resultCode) {
            results.add("logout:" + resultCode);
        }

        @Override
        public void onExitResult(boolean isShowExitDialog) {
            results.add("exit:" + isShowExitDialog);
        }

        @Override
        public void onPermissionCurrent(YfPermission permissions, boolean isGranted) {
            results.add(permissions.getPermissions()[0] + ":" + isGranted);
        }
    };

    public GameHost() {
        backend.pointSdkAtMe();
        // Reports external storage as mounted, since tests read downloads and screenshots from it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The player allowed the SDK's runtime permissions earlier. */
    public GameHost grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
        return this;
    }

    /** API.initSDK from the game's activity, waiting for onInitResult. */
    public GameHost init() {
        API.getInstance().initSDK(activity, callBack);
        // Only onInitResult with 1 ends this wait; any other code leaves it waiting.
        Wait.until(() -> results.contains("init:1"));
        return this;
    }

    public void idle() {
        // The condition is already true, so this returns as soon as Wait.until has let the main
        // looper run.
        Wait.until(() -> true);
    }

    /** The shown dialog fragment with this tag, after the main looper ran. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(String tag) {
        idle();
        // Null when no fragment has that tag. The unchecked cast fails only where the caller uses
        // the result.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the view with this SDK id inside a shown dialog fragment. */
    public void tap(DialogFragment dialog, String id) {
        View view = dialog.getDialog().findViewById(Utils.addRInfo("id", id));
        view.performClick();
        idle();
    }

    /** The system's permission prompt: the player answers it for the SDK's headless fragment. */
    public void answerPrompt(boolean grant, String... permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application as well keeps later permission checks in line
            // with the answer given here.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // The result goes straight to the SDK's headless fragment tagged "dravilix", with request
        // code 42.
        fragment("dravilix").onRequestPermissionsResult(42, permissions, results);
        idle();
    }
}
