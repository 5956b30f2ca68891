package com.dravilix.permission;

/**
 * Permission callback.
 */
public interface PermissionListener {
    /**
     * Called when all permissions are granted.
     */
    void onAllPermissionGranted();
}
