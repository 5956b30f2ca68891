/*
 * Static helpers that query the current grant state of the Constants permission arrays through
 * ContextCompat.checkSelfPermission, returning either a yes/no answer or a message listing the
 * missing ones. Nothing is cached, so every call reflects the live state.
 */
package com.dravilix.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dravilix.sdk.utils.Constants;

public class CheckNeedPermissionStateUtils {
    /**
     * Returns true as soon as one entry of Constants.PERMISSIONS is not granted; an empty array
     * yields false.
     */
    public static boolean checkNeedPermissionState(Activity mActivity){
        boolean result = false;
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            int states = ContextCompat.checkSelfPermission(mActivity, Constants.PERMISSIONS[i]);
            if (states != PackageManager.PERMISSION_GRANTED) {
               result = true;
               break;
            }
        }

        return result;
    }

    public static boolean checkNeedCheckPermissionState(Activity mActivity) {
       boolean result = false;
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            int states = ContextCompat.checkSelfPermission(mActivity, Constants.PERMISSIONS[i]);
            if (states != PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        }

        return result;
    }
    /**
     * Same first-miss scan, but over Constants.STORAGE_PERMISSIONS, and it accepts any Context
     * rather than an Activity.
     */
    public static boolean checkNeedStoragePermissionState(Context mContext) {
        boolean result = false;
        for (int i = 0; i < Constants.STORAGE_PERMISSIONS.length; i++) {
            int states = ContextCompat.checkSelfPermission(mContext, Constants.STORAGE_PERMISSIONS[i]);
            if (states != PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Visits every entry, unlike the checks above, appending one newline-separated label per
     * ungranted permission between a fixed header and closing line; with all granted only those
     * two remain.
     */
    public static String getNeedPermissionMsg(Activity mActivity) {
        String result = "当前游戏缺少以下必要权限:";
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            int states = ContextCompat.checkSelfPermission(mActivity, Constants.PERMISSIONS[i]);
            if (states != PackageManager.PERMISSION_GRANTED) {
                result += "\n"+ seletPermissionMsg(Constants.PERMISSIONS[i]);
            }
        }
        result += "\n请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
        return result;
    }

    /**
     * Any permission not listed in the switch maps to an empty string, which leaves an empty line
     * in the message built above.
     */
    public static String seletPermissionMsg(String permission) {
        String message = "";
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                message = "读取储存卡权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = "写入储存卡权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                message = "获取手机信息权限";
                break;
            case Manifest.permission.READ_SMS:
                message = "读取手机短信权限";
                break;
            case Manifest.permission.SEND_SMS:
                message = "发送手机短信权限";
                break;
        }
        return message;
    }
}
