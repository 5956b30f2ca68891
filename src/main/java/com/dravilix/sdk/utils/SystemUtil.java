/*
 * Static reads of device facts: Build fields for brand, model and release, and the type of the
 * active network from ConnectivityManager. Each value is read fresh on every call and nothing is
 * cached.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 系统信息：品牌、型号、系统版本、网络类型
 */
public class SystemUtil {

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 当前连接的网络类型：ConnectivityManager.TYPE_xxx（0 移动网络，1 WIFI ...），没有网络返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not yet connected counts as none, so callers only get a
        // type once data can pass.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
