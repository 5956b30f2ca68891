/*
 * Stores and reads backup domain lists through SPUtils, one list per key, with APP_DOMAIN and
 * TJ_DOMAIN as the two keys.
 */
package com.dravilix.sdk.domain;

import android.content.Context;

import com.dravilix.sdk.utils.SPUtils;

import java.util.List;

/**
 * 保存服务器下发的备用域名列表
 */
public class DomainUtils {

    public static final String APP_DOMAIN = "domain_app";
    public static final String TJ_DOMAIN = "domain_tj";

    /**
     * 取出保存的域名，没有时返回 null
     */
    public static List<String> getDomainUrls(Context context, String key) {
        // Returns whatever SPUtils.getList gives; the key must match the one used when saving.
        return SPUtils.getList(context, key);
    }

    public static void setDomainUrls(Context context, List<String> urls, String key) {
        SPUtils.putList(context, key, urls);
    }
}
