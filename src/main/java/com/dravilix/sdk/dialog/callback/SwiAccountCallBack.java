/*
 * Implemented by whoever shows the auto-login dialog, which calls one method for each user
 * outcome.
 */
package com.dravilix.sdk.dialog.callback;

/**
 * Callbacks of the auto-login loading dialog: the countdown ran out (log in with the saved
 * account), or "switch account" was tapped.
 */
public interface SwiAccountCallBack {
    public void timeOutLogin();

    public void swiAccount();
}
