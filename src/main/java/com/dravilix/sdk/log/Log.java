/*
 * Forwards tagged error messages to LogUtil, so output follows the same log-file switch.
 */
package com.dravilix.sdk.log;

import com.dravilix.sdk.utils.LogUtil;

/**
 * 日志输出，跟 LogUtil 一样受日志开关控制
 */
public class Log {

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
