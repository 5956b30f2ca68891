package com.dravilix.sdk.login;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.API;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;

import org.robolectric.shadows.ShadowToast;

/** What a player does with the SDK's own dialogs: finds fields by their SDK ids, types, presses. */
public final class Player {
    private Player() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(DialogFragment dialog, String id) {
        return (T) dialog.getDialog().findViewById(Utils.addRInfo("id", id));
    }

    public static void type(DialogFragment dialog, String id, String text) {
        TextView field = find(dialog, id);
        field.setText(text);
    }

    public static String text(DialogFragment dialog, String id) {
        return ((TextView) find(dialog, id)).getText().toString();
    }

    /** Presses a button and returns the toast it (or the stand-in's reply to it) shows. */
    public static String press(GameHost game, DialogFragment dialog, String id) {
        ShadowToast.reset();
        game.tap(dialog, id);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** First launch: API.login opens quick register; the player takes the generated account. Returns it. */
    public static String quickRegister(GameHost game) {
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        Wait.until(() -> !text(login, "dravilix_account_login_account").isEmpty());
        String account = text(login, "dravilix_account_login_account");
        game.tap(login, "dravilix_account_login_reg");
        Wait.until(() -> game.results.contains("login:" + account));
        return account;
    }

    /** API.login, then the account tab of LoginDialog with this account and password. */
    public static void accountLogin(GameHost game, String account, String password) {
        API.getInstance().login(game.activity);
        DialogFragment login = game.fragment("logindialog");
        game.tap(login, "dravilix_tv_alreadyaccount");
        type(login, "dravilix_account_login_account", account);
        type(login, "dravilix_account_login_password", password);
        game.tap(login, "dravilix_btn_login_account");
        Wait.until(() -> game.results.contains("login:" + account));
    }
}
