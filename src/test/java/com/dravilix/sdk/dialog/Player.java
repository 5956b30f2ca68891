package com.dravilix.sdk.dialog;

import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravilix.sdk.API;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** A player of the user-centre tests: registered on the stand-in, logged in through the SDK's login dialog. */
final class Player {
    private Player() {
    }

    /** A player who registered earlier (the SDK's own reg request); true when the stand-in took it. */
    static boolean register(String uname, String pwd) {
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
        Wait.until(done::get);
        return ok.get();
    }

    /** API.login, then the account form of the login dialog (with a saved account the SDK logs in by itself). */
    static void logIn(GameHost game, String uname, String pwd) {
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        if (login == null) {
            return;
        }
        game.tap(login, "dravilix_tv_alreadyaccount");
        type(login, "dravilix_account_login_account", uname);
        type(login, "dravilix_account_login_password", pwd);
        game.tap(login, "dravilix_btn_login_account");
    }

    /** A registered player, logged in and told so by onLoginResult. */
    static GameHost loggedIn(String uname) {
        GameHost game = new GameHost().grantPermissions().init();
        register(uname, "pw123456");
        logIn(game, uname, "pw123456");
        Wait.until(() -> game.results.contains("login:" + uname));
        return game;
    }

    /** Taps the float icon (a small icon takes a first tap to grow) and returns the user centre. */
    static UserCenterDialog openCentre(GameHost game) {
        View icon = FloatView.getInstance().getContentView().findViewById(Utils.addRInfo("id", "img_floaindows"));
        for (int i = 0; i < 3 && game.fragment("UserCenterDialog") == null; i++) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        return game.fragment("UserCenterDialog");
    }

    /** Taps an entry of a dialog and returns the dialog of that class it shows under that tag. */
    static <T extends DialogFragment> T open(GameHost game, DialogFragment from, String id, String tag, Class<T> type) {
        game.tap(from, id);
        return waitFor(game, tag, type);
    }

    /** The dialog of that class shown under that tag, once it is up. */
    static <T extends DialogFragment> T waitFor(GameHost game, String tag, Class<T> type) {
        Wait.until(() -> type.isInstance(game.fragment(tag)) && ((DialogFragment) game.fragment(tag)).getDialog() != null);
        return game.fragment(tag);
    }

    static void type(DialogFragment dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    static <T extends View> T view(DialogFragment dialog, String id) {
        return dialog.getDialog().findViewById(Utils.addRInfo("id", id));
    }

    /** Waits until the SDK's loading dialogs are gone: the requests behind them were answered. */
    static void answered() {
        Wait.until(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(Utils.addRInfo("id", "tv_loadview_msg")) != null));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
