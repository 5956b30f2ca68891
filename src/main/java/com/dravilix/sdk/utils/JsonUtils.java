/*
 * Static helpers over one shared Gson instance and org.json: object-to-JSON, JSON-to-object, and
 * single-field reads, each catching its parsing exceptions and returning a fallback instead of
 * throwing.
 */
package com.dravilix.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 工具类-用于Json解析
 * 
 */
public class JsonUtils {

    /**
     * Every call reuses this one Gson instance; the private constructor keeps the class from being
     * instantiated.
     */
    private static Gson gson = new Gson();
    private JsonUtils() {}

    /**
     * 将对象转换为JSON格式串
     * 
     * @param src
     *            要格式化为 JSON的对象
     * @return 包含源对象的 JSON 表示形式的 String对象；如果对象是 null，则返回字符串 "null"。
     */
    public static String toJson(Object src) {
        String result = null;
        // Null input is serialised as JsonNull, which produces the text "null" instead of a null
        // result.
        if (src == null) {
            result = gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                // Exceptions other than JsonSyntaxException are not caught here and propagate to
                // the caller.
                result = gson.toJson(src);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析json
     * 
     * @param json
     *            json串
     * @param classOfT
     *            要转换成的对象
     * @return 返回解析json的结果 如果解析失败则返回null
     */
    public static <T> Object fromJson(String json, Class<T> classOfT) {
        Object result = null;
        try {
            // Casting to Type selects Gson's Type overload, so the result comes back as Object and
            // callers must cast it; malformed JSON gives null.
            result = gson.fromJson(json, (Type) classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json
     * 
     * @param json
     *            json串
     * @param typeOfT
     *            要转换成的对象
     * @return 返回解析json的结果 如果解析失败则返回null
     */
    public static Object fromJson(String json, Type typeOfT) {
        Object result = null;
        try {
            // This form handles generic targets such as lists and returns null on a syntax error
            // in the same way.
            result = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json
     * @param json
     * @param key
     * @return
     */
    public static String getValue(String json, String key) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key or invalid JSON throws inside the try and yields null.
            result = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json  返回 JSONObject 对象
     *
     * @param json
     * @return
     */
    public static JSONObject getJSONObject(String json){
        JSONObject result=null;
        try {
            result = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json 返回json串
     *
     * @param json
     * @return
     */
    public static String getListValue(String json){
        String result=null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Same as getValue with the fixed key "list".
            result=jsonObject.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json
     * @param json
     * @param key
     * @return
     */
    public static Double getDoubleValue(String json, String key) {
        // The result is a boxed Double so that a failure can be reported as null.
        Double result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解析json
     * @param json
     * @param key
     * @return
     */
    public static int getIntValue(String json, String key) {
        // A failure returns 0, which callers cannot tell apart from a stored 0.
        int result =0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
