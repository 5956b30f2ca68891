/*
 * Numeric plugin category ids from 1 to 6; User, Pay and Push declare their own PLUGIN_TYPE with
 * the matching values 1, 2 and 3.
 */
package com.dravilix.gather;

public class Constants {

    // 用户中心插件
    public static final int PLUGIN_TYPE_USER = 1;
    // 支付插件
    public static final int PLUGIN_TYPE_PAY = 2;
    // 推送插件
    public static final int PLUGIN_TYPE_PUSH = 3;
    // 分享插件
    public static final int PLUGIN_TYPE_SHARE = 4;
    // 统计插件
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    // 下载插件
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
}
