/*
 * Robolectric tests of API.initSDK driven through GameHost, whose backend supplies the app config
 * and counts activations. They cover the path with permissions already granted, the online path,
 * the return from the app settings screen, and the switch to a saved domain when the built-in one
 * cannot be reached. The online path runs through the agreement dialog, then one dialog per
 * permission group, then the system prompt. Every path ends with "init:1" in game.results.
 */
package com.dravilix.gather.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.provider.Settings;

import com.dravilix.permission.PermissionDataManager;
import com.dravilix.sdk.domain.DomainUtils;
import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.ShowDefaultDialog;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.SPUtils;

import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** API.initSDK against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void localPermissionFlowReachesOnInitResult() {
        GameHost game = new GameHost().grantPermissions();
        game.init();
        assertEquals(Collections.singletonList("init:1"), game.results);
        // Activation is counted after init has already reported, so the test waits for the count
        // instead of asserting it.
        Wait.until(() -> game.backend.activations() == 1);

        ShowDefaultDialog.getDefault().setTitle("缺少权限").show(game.activity.getFragmentManager(), "onAuthResult");
        // The same shared default dialog is shown again under the same tag right away. The test
        // only requires that this does not throw and that the fragment can still be found.
        ShowDefaultDialog.getDefault().show(game.activity.getFragmentManager(), "onAuthResult");   // asked again at once
        assertNotNull(game.fragment("onAuthResult"));
    }

    @Test
    public void onlineFlowShowsAgreementThenEachGroupThenReachesOnInitResult() {
        GameHost game = new GameHost();
        game.backend.setAppConfig(1, Collections.emptyList(), "", "", "");
        API.getInstance().initSDK(game.activity, game.callBack);

        Wait.until(() -> game.fragment("TwTemporaryAgreementDialog") != null);
        DialogFragment agreement = game.fragment("TwTemporaryAgreementDialog");
        game.tap(agreement, "dravilix_tv_dialog_right");

        // Permission groups come one at a time: storage first, found by the WRITE_EXTERNAL_STORAGE
        // tag, and the phone dialog only after the storage prompt has been answered.
        DialogFragment storage = game.fragment(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNotNull(storage);
        game.tap(storage, "dravilix_tv_dialog_right");
        game.answerPrompt(true, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        DialogFragment phone = game.fragment(Manifest.permission.READ_PHONE_STATE);
        assertNotNull(phone);
        // Tapping dravilix_tv_dialog_lift declines with no system prompt, and this is recorded as
        // READ_PHONE_STATE:false before init:1.
        game.tap(phone, "dravilix_tv_dialog_lift");
        Wait.until(() -> game.results.contains("init:1"));
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE + ":true",
                Manifest.permission.READ_PHONE_STATE + ":false", "init:1"), game.results);
    }

    @Test
    public void returnFromTheSettingsScreenResumesTheOnlineFlow() {
        GameHost game = new GameHost();
        Application app = RuntimeEnvironment.getApplication();
        // Storing AGREEMENT and LOG, and marking storage as already requested, makes this look
        // like a later launch. Phone state is already granted, so the flow opens an AlertDialog
        // about storage instead of the agreement.
        SPUtils.put(app, PermissionDataManager.AGREEMENT, PermissionDataManager.AGREEMENT);
        SPUtils.put(app, PermissionDataManager.LOG, PermissionDataManager.LOG);
        SPUtils.put(app, Manifest.permission.WRITE_EXTERNAL_STORAGE, "request");   // asked on an earlier launch
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.backend.setAppConfig(1, Collections.emptyList(), "", "", "");
        API.getInstance().initSDK(game.activity, game.callBack);

        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // 去开启权限
        game.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(game.activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Constants.STORAGE_PERMISSIONS);
        // The result code is RESULT_CANCELED, yet init still completes. Resuming therefore depends
        // on the SUCCESS_PERMISSION request code and on the storage permissions now being granted.
        API.getInstance().onActivityResult(game.activity, PermissionDataManager.SUCCESS_PERMISSION, Activity.RESULT_CANCELED, null);
        Wait.until(() -> game.results.contains("init:1"));
    }

    @Test
    public void failingDomainMovesToTheSavedOne() {
        GameHost game = new GameHost().grantPermissions();
        String stub = game.backend.url();
        game.backend.setAppConfig(0, Collections.singletonList(stub), "", "", "");
        game.init();
        // The first init leaves the config's domain list stored under DomainUtils.APP_DOMAIN for
        // later launches.
        assertEquals(Collections.singletonList(stub), DomainUtils.getDomainUrls(game.activity, DomainUtils.APP_DOMAIN));

        // next launch: the built-in domain is down, the list saved from backDomain is tried
        BaseService.APP_DOMAIN = "http://127.0.0.1:1";
        // Port 1 on loopback normally refuses connections at once, so the built-in domain fails
        // fast.
        BaseService.resetAppDomain();
        // Clearing the results keeps the second init's report apart from the first.
        game.results.clear();
        game.init();
        assertEquals(stub, BaseService.APP_DOMAIN);
        // BASE_URL is rebuilt from the chosen domain, so the two change together.
        assertTrue(BaseService.BASE_URL.startsWith(stub));
    }
}
