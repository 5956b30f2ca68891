/*
 * Static helpers with no state of their own: resource lookup by name through
 * Resources.getIdentifier, string get and put in the SharedPreferences file named by
 * Constants.dravilix_INFO, Gson parsing of a saved account list, and the display size in pixels.
 * The one-argument addRInfo depends on BaseInfo.gApplicaitonContext already being set, which the
 * application does at start.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.status.BaseInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 通用工具：资源id查找、账号SP存取、屏幕尺寸
 */
public class Utils {

    /**
     * 按名字查找本应用包名下的资源id（用 YFApplication 里保存的全局上下文）
     *
     * @param type 资源类型 id、layout、drawable、color、string、style
     * @param name 资源名
     * @return 资源id，找不到为0
     */
    public static int addRInfo(String type, String name) {
        // If BaseInfo.gApplicaitonContext is still null here, the call on it throws
        // NullPointerException.
        return addRInfo(BaseInfo.gApplicaitonContext, type, name);
    }

    /**
     * 按名字查找本应用包名下的资源id
     */
    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 从SP中取字符串，没有则返回 ""
     */
    public static String getStringKeyForValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(Constants.dravilix_INFO, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 往SP中存字符串，value 为 null 时删除该字段
     */
    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(Constants.dravilix_INFO, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /**
     * 解析旧版本保存的账号列表 [{"u":"账号","p":"密码"}]
     *
     * @return 账号列表，解析失败返回 null
     */
    @SuppressWarnings("unchecked")
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        // The anonymous TypeToken subclass keeps the List<LoginInfo> element type at run time, so
        // Gson builds LoginInfo objects instead of generic maps.
        return (List<LoginInfo>) JsonUtils.fromJson(json, new TypeToken<List<LoginInfo>>() {
        }.getType());
    }

    /**
     * 屏幕宽度（像素）
     */
    public static float getScreenWidth(Context context) {
        // The int pixel count is widened to float; a screen 1080 pixels wide returns 1080.0.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
