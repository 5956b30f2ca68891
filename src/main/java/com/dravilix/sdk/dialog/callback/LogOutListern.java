/*
 * Declares a single no-argument logOut callback for implementers.
 */
package com.dravilix.sdk.dialog.callback;

public interface LogOutListern {
    public void logOut();
}
