/*
 * Wraps one private SharedPreferences file, FILE_NAME, in static helpers that pick the typed
 * putter or getter from the runtime class of the value passed in. put and get must agree on the
 * type for a key, because get reads with the type of its default: a key written as an Integer has
 * to be read with an Integer default. putList and getList keep a string list as a single JSON
 * array string under the key, so they share one key space with put and get.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取，按默认值/存入值的类型读写
 */
public class SPUtils {

    private static final String FILE_NAME = "dravilix_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按 value 的类型存入
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // 同步写入：CrashHandler 写完 ERRORLOGTIME 后进程随即结束
        editor.commit();
    }

    /**
     * 读取数据，返回值的类型跟默认值一致
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of a type with no branch, is returned unchanged and the
        // file is never read.
        return defaultObject;
    }

    /**
     * 保存字符串列表（以 json 数组存放）
     */
    public static void putList(Context context, String key, List<String> list) {
        // apply writes to disk in the background, unlike the blocking commit in put.
        getSp(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * 读取字符串列表，没有保存过返回 null
     */
    public static List<String> getList(Context context, String key) {
        String str = getSp(context).getString(key, null);
        if (str == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        try {
            // If the stored string is not a JSON array, the error is logged and an empty list
            // comes back, not null.
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        return list;
    }
}
