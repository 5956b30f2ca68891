/*
 * Callback base: subclasses handle success messages and failures with codes.
 */
package com.dravilix.sdk.pay;

public abstract class BaseCallback {
    abstract public void onSuccess(final String message);
    abstract public void onFail(int errorcode ,String errorMsg);
}
