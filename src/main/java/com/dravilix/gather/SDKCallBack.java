/*
 * Base for game callbacks that turns both permission handlers into no-ops, so subclasses need to
 * implement only the remaining results.
 */
package com.dravilix.gather;

import com.dravilix.sdk.net.model.YfPermission;

import java.util.List;

public abstract class SDKCallBack implements BaseSDKCallBack {

    @Override
    public void onPermissionResult(List<YfPermission> grantedPermissions, List<YfPermission> deniedPermissions) {

    }

    @Override
    public void onPermissionCurrent(YfPermission permissions, boolean isGranted) {

    }

}
