package com.dravilix.sdk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存服务器下发的备用域名列表
 */
public class DomainUtils {

    private static final String SP_NAME = "dravilix_domain";

    public static final String APP_DOMAIN = "app_domain";
    public static final String TJ_DOMAIN = "tj_domain";

    /**
     * 取出保存的域名，没有时返回 null
     */
    public static List<String> getDomainUrls(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String str = sp.getString(key, null);
        if (str == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setDomainUrls(Context context, List<String> urls, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, new JSONArray(urls).toString()).apply();
    }
}
