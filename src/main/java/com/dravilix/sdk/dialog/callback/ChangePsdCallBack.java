/*
 * Declares a single no-argument changePsdSucceed callback for implementers.
 */
package com.dravilix.sdk.dialog.callback;

public interface ChangePsdCallBack {
    public void changePsdSucceed();
}
