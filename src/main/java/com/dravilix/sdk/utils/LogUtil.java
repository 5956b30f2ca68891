/*
 * Logs through android.util.Log only while the file at Constants.LOG_FILE exists. The file is
 * checked on every call, so the switch takes effect without a restart.
 */
package com.dravilix.sdk.utils;

import android.util.Log;

import java.io.File;

/**
 * 日志工具：只有 Constants.LOG_FILE 存在时才输出（用户中心的隐藏开关负责创建/删除它）
 */
public class LogUtil {

    private static final String TAG = "dravilix";

    private static boolean isShow() {
        // Touches the file system once per log call.
        return new File(Constants.LOG_FILE).exists();
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isShow()) {
            // Concatenating with an empty string turns a null message into the text "null" rather
            // than passing null to Log.
            Log.e(tag, "" + msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isShow()) {
            Log.i(tag, "" + msg);
        }
    }

    public static void d(String msg) {
        if (isShow()) {
            Log.d(TAG, "" + msg);
        }
    }
}
