/*
 * Acts as the player in tests. It finds SDK views by resource name through Utils.addRInfo, types
 * into fields, taps with the pause the SDK's tap interval needs, and waits on toasts, callback
 * results and dialogs. The steps build on each other: register sends a reg request, loggedIn
 * chains grantPermissions, init, register and accountLogin, and logInAgreeing presets the
 * agreement flags and config before a similar chain. Every wait goes through Wait.until on
 * GameHost state or Robolectric shadows.
 */
package com.dravilix.testing;

import android.app.Application;
import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravilix.permission.PermissionDataManager;
import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.UserCenterDialog;
import com.dravilix.sdk.dialog.ZuixinXieyiDialog;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/** What a player does with the SDK's own dialogs: finds fields by their SDK ids, types, presses, logs in. */
public final class Player {
    private Player() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(DialogFragment dialog, String id) {
        // Returns null when the id is not in the dialog's layout.
        return (T) dialog.getDialog().findViewById(Utils.addRInfo("id", id));
    }

    public static void type(DialogFragment dialog, String id, String text) {
        TextView field = find(dialog, id);
        // setText also runs any text watchers the SDK attached, as typing would.
        field.setText(text);
    }

    public static String text(DialogFragment dialog, String id) {
        return ((TextView) find(dialog, id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button and returns the toast it (or the stand-in's reply to it) shows. */
    public static String press(GameHost game, DialogFragment dialog, String id) {
        // Resets the toast shadow so the wait below ends only on a toast raised by this press.
        ShadowToast.reset();
        game.tap(dialog, id);
        // Polling also covers toasts that come only after the backend has replied.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap after a player's pause: the SDK ignores taps closer than 500 ms apart. */
    public static void tap(GameHost game, DialogFragment dialog, String id) {
        pause();
        game.tap(dialog, id);
    }

    public static void pause() {
        try {
            // 550 ms leaves a margin over the SDK's 500 ms tap interval.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A player who registered earlier (the SDK's own reg request); true when the stand-in took it. */
    public static boolean register(String uname, String pwd) {
        // done tells the wait that either callback ran, and ok records which one it was.
        AtomicBoolean done = new AtomicBoolean(), ok = new AtomicBoolean();
        SDKHttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", uname).addParams("pwd", pwd).build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        ok.set(true);
                        done.set(true);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        done.set(true);
                    }
                });
        // A refused reg still ends the wait. loggedIn and logInAgreeing ignore the returned flag,
        // so a name that was registered before does not stop them.
        Wait.until(done::get);
        return ok.get();
    }

    /** First launch: API.login opens quick register; the player takes the generated account. Returns it. */
    public static String quickRegister(GameHost game) {
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        // The generated account is filled in asynchronously, so the field is polled until it is
        // non-empty before it is read.
        Wait.until(() -> !text(login, "dravilix_account_login_account").isEmpty());
        String account = text(login, "dravilix_account_login_account");
        game.tap(login, "dravilix_account_login_reg");
        // The register tap also logs in, so the wait ends when onLoginResult reports the generated
        // name.
        Wait.until(() -> game.results.contains("login:" + account));
        return account;
    }

    /** API.login, then the account form of the login dialog (with a saved account the SDK logs in by itself). */
    public static void logIn(GameHost game, String uname, String pwd) {
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        if (login != null) {
            submit(game, login, uname, pwd);
        }
    }

    /** The account form of an open login dialog, filled in and sent. */
    private static void submit(GameHost game, DialogFragment login, String uname, String pwd) {
        // The already-account link is tapped first so that the account and password fields filled
        // below belong to the account form.
        game.tap(login, "dravilix_tv_alreadyaccount");
        type(login, "dravilix_account_login_account", uname);
        type(login, "dravilix_account_login_password", pwd);
        game.tap(login, "dravilix_btn_login_account");
    }

    /** logIn, told so by onLoginResult. */
    public static void accountLogin(GameHost game, String account, String password) {
        logIn(game, account, password);
        // Matches on this account's name, so a login reported for another account does not end the
        // wait.
        Wait.until(() -> game.results.contains("login:" + account));
    }

    /**
     * The server's init 1 (agreements on) for a player who agreed at an earlier start: init, then a registered player
     * logs in with the agreement box ticked. Returns the latest agreement, which stands before the float icon.
     */
    public static ZuixinXieyiDialog logInAgreeing(GameHost game, String uname) {
        Application app = RuntimeEnvironment.getApplication();
        // Each flag is stored with its own key as the value before init, so the SDK starts as if
        // the player had agreed at an earlier launch.
        SPUtils.put(app, PermissionDataManager.AGREEMENT, PermissionDataManager.AGREEMENT);
        SPUtils.put(app, PermissionDataManager.LOG, PermissionDataManager.LOG);
        game.backend.setAppConfig(1, Collections.emptyList(), "", "", "");
        game.grantPermissions().init();
        register(uname, "pw123456");
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        // Ticks the agreement box before submitting, so the login goes out with the agreement
        // accepted.
        game.tap(login, "dravilix_cb_accept_agreement");
        submit(game, login, uname, "pw123456");
        return waitFor(game, "TemporaryAgreementDialog", ZuixinXieyiDialog.class);
    }

    /** A player of this game who registered earlier, initialised, logged in and told so by onLoginResult. */
    public static GameHost loggedIn(GameHost game, String uname) {
        // init returns only after init 1, so register and login always run against an initialised
        // SDK.
        game.grantPermissions().init();
        register(uname, "pw123456");
        accountLogin(game, uname, "pw123456");
        return game;
    }

    /** Taps the float icon (a small icon takes a first tap to grow) and returns the user centre. */
    public static UserCenterDialog openCentre(GameHost game) {
        View icon = FloatView.getInstance().getContentView().findViewById(Utils.addRInfo("id", "img_floaindows"));
        // Sends up to three down/up pairs and stops once the user centre shows; the first pair may
        // only enlarge a small icon.
        for (int i = 0; i < 3 && game.fragment("UserCenterDialog") == null; i++) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        return game.fragment("UserCenterDialog");
    }

    /** Taps an entry of a dialog and returns the dialog of that class it shows under that tag. */
    public static <T extends DialogFragment> T open(GameHost game, DialogFragment from, String id, String tag, Class<T> type) {
        game.tap(from, id);
        return waitFor(game, tag, type);
    }

    /** The dialog of that class shown under that tag, once it is up. */
    public static <T extends DialogFragment> T waitFor(GameHost game, String tag, Class<T> type) {
        // Requires both the right class and a created Dialog, since a fragment can be added under
        // the tag before its dialog exists. The class check matters because one tag can hold
        // different classes, as PayDialog uses logindialog.
        Wait.until(() -> type.isInstance(game.fragment(tag)) && ((DialogFragment) game.fragment(tag)).getDialog() != null);
        return game.fragment(tag);
    }

    /** Waits until the SDK's loading dialogs are gone: the requests behind them were answered. */
    public static void answered() {
        // A loading dialog is recognised by containing tv_loadview_msg; other shown dialogs are
        // ignored.
        Wait.until(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(Utils.addRInfo("id", "tv_loadview_msg")) != null));
    }
}
