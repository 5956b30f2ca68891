/*
 * Robolectric tests for PermissionActivity and the related permission classes. start launches the
 * activity from the intent that startPermission fires, and answer delivers one request result
 * after first setting the package state to match. With these helpers the tests walk through each
 * permission in order and through the refusal dialog with and without rationale, including the
 * round trip to app settings. They also cover permissions that are already granted and
 * PolicyPermissionRequestManager's callbacks.
 */
package com.dravilix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.dravilix.sdk.activity.PermissionActivity;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.List;

/** PermissionActivity / PermissionManager ask for the SDK's permissions one by one and report them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The order PermissionActivity asks in: both storage permissions, then phone state, one
     * permission per request.
     */
    private final String[] order = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private PermissionActivity start(GameHost game, boolean[] granted) {
        PermissionActivity.startPermission(game.activity, () -> granted[0] = true);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        // setup() runs create, start and resume, so by the time this returns the first request, or
        // the immediate report, has already happened.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private void answer(PermissionActivity act, String permission, boolean grant) {
        if (grant) {
            // Granting in the shadow application before the callback keeps the package's
            // permission state in step with the result passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // The request code is 1, and each result carries a single name, matching the one-at-a-time
        // requests.
        act.onRequestPermissionsResult(1, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void asksEachPermissionInTurnAndReportsWhenAllAreGranted() {
        GameHost game = new GameHost();
        boolean[] granted = {false};
        PermissionActivity act = start(game, granted);
        for (String permission : order) {
            assertEquals(permission, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
            // The listener must stay silent until the last permission is granted.
            assertFalse(granted[0]);
            answer(act, permission, true);
        }
        assertTrue(granted[0]);
        assertTrue(act.isFinishing());
    }

    /** The dialog after a refusal, once the main looper ran. */
    private DialogFragment ask(GameHost game, PermissionActivity act) {
        // The refusal dialog is posted to the main looper, so it is looked up only after idle.
        game.idle();
        return (DialogFragment) act.getFragmentManager().findFragmentByTag("showRequestDiaLogUtil");
    }

    @Test
    public void refusalButtonsDoWhatTheDialogSaysAndTheNextScreenGetsItsSettingsReturn() {
        GameHost game = new GameHost();
        // the heartbeat's one-button notice, shown twice before the player closed it
        CommomDialog.getDefault().setShowOneBtn(true).show(game.activity.getFragmentManager(), "tuichuyouxi");
        CommomDialog.getDefault().show(game.activity.getFragmentManager(), "tuichuyouxi");
        // The shared default CommomDialog is left with the one-button setting. The later check
        // that dravilix_tv_dialog_right is visible shows that the refusal dialog does not take on
        // that setting.
        CommomDialog.getDefault().dismiss();
        // Storage is already granted, so READ_PHONE_STATE is the only request; with rationale set
        // to true, the player can still be asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(order[0], order[1]);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setShouldShowRequestPermissionRationale(order[2], true);
        boolean[] granted = {false};
        PermissionActivity first = start(game, granted);
        answer(first, order[2], false);
        DialogFragment ask = ask(game, first);
        assertTrue(Player.text(ask, "dravilix_tv_dialog_content").endsWith("请点击【取消】按钮重新申请权限"));
        assertEquals("取消", Player.text(ask, "dravilix_tv_dialog_right"));
        assertEquals(View.VISIBLE, Player.find(ask, "dravilix_tv_dialog_right").getVisibility());
        Object before = shadowOf(first).getLastRequestedPermission();
        // While rationale is allowed, the right button reads 取消 and requests the permission again
        // straight away instead of closing.
        game.tap(ask, "dravilix_tv_dialog_right");
        assertNotSame(before, shadowOf(first).getLastRequestedPermission());   // asked again
        answer(first, order[2], false);
        game.tap(ask(game, first), "dravilix_tv_dialog_lift");   // 确定: the player quits
        assertTrue(first.isFinishing());

        packages.setShouldShowRequestPermissionRationale(order[2], false);   // refused for good
        // A new activity is needed because the first one finished when the player quit.
        PermissionActivity second = start(game, granted);
        answer(second, order[2], false);
        ask = ask(game, second);
        assertTrue(Player.text(ask, "dravilix_tv_dialog_content").endsWith("请点击【确定】前往授权"));
        assertEquals("确定", Player.text(ask, "dravilix_tv_dialog_lift"));
        game.tap(ask, "dravilix_tv_dialog_lift");
        ShadowActivity.IntentForResult settings = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertFalse(granted[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(order[2]);   // 玩家在设置里打开了权限
        // The settings screen answers with RESULT_CANCELED. The activity reports from the
        // permission state, not from the result code, so the grant made just before is enough for
        // it to report and finish.
        shadowOf(second).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(granted[0]);
        assertTrue(second.isFinishing());

        PermissionManager.getDefault().onDestroy();   // a screen recreated meanwhile: the fresh manager has no listener
        // A second settings result that arrives after the manager's onDestroy has no listener to
        // call; the test only requires that nothing is thrown.
        shadowOf(second).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void policyRequestsWalkEveryEntryOnceAndCanRunAgain() {
        GameHost game = new GameHost().grantPermissions().init();
        // A CAMERA prompt from Permissions.ensureEach is still pending when the policy manager
        // asks for the same permission, and the manager still reports denied at once.
        new Permissions(game.activity).ensureEach(new PermissionsObserver() {   // the camera prompt is still up
            public void onGranted() { }
            public void onDenied() { }
            public void onComplete(String unGrantedNames) { }
            public void onNext(Permission permission) { }
        }, Manifest.permission.CAMERA);
        PolicyPermissionRequestManager manager = new PolicyPermissionRequestManager();
        assertEquals("denied:[false]", request(manager, Manifest.permission.CAMERA));
        // The same manager, having finished one list, still serves another. READ_PHONE_STATE was
        // granted through GameHost, so it reports granted.
        assertEquals("granted:[true]", request(manager, Manifest.permission.READ_PHONE_STATE));
    }

    /**
     * The string is read right after requestPermission returns, so the expected values show the
     * callbacks ran synchronously: onGranted or onDenied first, then onComplete with the entry's
     * isGranted.
     */
    private static String request(PolicyPermissionRequestManager manager, String permission) {
        PolicyPermissionRequestManager.Permission entry = new PolicyPermissionRequestManager.Permission();
        entry.setPermissions(new String[]{permission});
        StringBuilder result = new StringBuilder();
        manager.requestPermission(Collections.singletonList(entry), new PolicyPermissionRequestManager.OnPermissionResultListener() {
            public void onGranted() { result.append("granted:"); }
            public void onDenied() { result.append("denied:"); }
            public void onComplete(List<PolicyPermissionRequestManager.Permission> permissions) {
                result.append("[").append(permissions.get(0).isGranted()).append("]");
            }
            public void onNext(PolicyPermissionRequestManager.Permission permission) { }
        });
        return result.toString();
    }

    @Test
    public void allGrantedAlreadyReportsAtOnce() {
        GameHost game = new GameHost().grantPermissions();
        boolean[] granted = {false};
        PermissionActivity act = start(game, granted);
        // With every permission already granted, the listener fires during setup and the activity
        // finishes.
        assertTrue(granted[0]);
        assertTrue(act.isFinishing());
    }
}
