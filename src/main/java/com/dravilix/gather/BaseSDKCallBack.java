/*
 * Declares the callbacks that report init, login, payment, logout, exit and permission results;
 * SDKCallBack supplies empty permission handlers.
 */
package com.dravilix.gather;

import com.dravilix.sdk.net.model.YfPermission;

import java.util.List;

public interface BaseSDKCallBack {
    void onInitResult(int resultCode);

    void onLoginResult(SDKUser sdkUser);

    void onPayResult(int resultCode);

    void onLogoutResult(int resultCode);

    void onExitResult(boolean isShowExitDialog);

    // 动态获取权限
    void onPermissionResult(List<YfPermission> grantedPermissions, List<YfPermission> deniedPermissions);

    // 单个获取权限
    void onPermissionCurrent(YfPermission permissions, boolean isGranted);
}
