/*
 * Receives each permission's outcome, then an overall result and the missing names.
 */
package com.dravilix.permission;

public interface PermissionsObserver {
    void onGranted();
    void onDenied();
    void onComplete(String unGrantedNames);
    void onNext(Permission permission);
}
