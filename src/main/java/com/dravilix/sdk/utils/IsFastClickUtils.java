/*
 * Detects rapid repeat clicks by comparing each call's time with the previous call's time.
 */
package com.dravilix.sdk.utils;

public class IsFastClickUtils {

    private static long lastClickTime;

    /**
     *  判断是否快速点击 快速点击返回true
     * @param delayTime 快速点击的时间 毫秒
     * @return 快速点击返回true
     */
    public static boolean isFastClick(long delayTime) {
        boolean flag = true;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= delayTime) {
            flag = false;
        }
        // This runs on every call, fast ones included, and the field is static, so with delay 500
        // and calls 300 ms apart, every call after the first returns true.
        lastClickTime = curClickTime;
        return flag;
    }

}
