/*
 * A singleton that loads developer configuration from an assets properties file and lets callers
 * add more properties on top. It builds plugin objects by reflection from the class names stored
 * under plugin.<type>. getSDKParams wraps its Properties in SDKParams, which shares that object,
 * so keys merged later through loadConfig are visible through it too.
 */
package com.dravilix.gather;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravilix.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 SDK 配置并创建联运插件
 * 配置文件 assets/dravilix_developer_config.properties：开发者参数（" _APPID" 等）和插件列表
 * （plugin.类型=插件类名，类型见 Constants，如 plugin.1 为 User 插件，plugin.2 为 Pay 插件）
 */
public class PluginFactory {

    private static final String CONFIG_FILE = "dravilix_developer_config.properties";
    private static final String PLUGIN_KEY_PREFIX = "plugin.";

    private static PluginFactory instance;

    private Properties configs;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 读取 assets 中的配置；文件缺失时为空配置
     */
    public SDKParams getSDKParams(Context context) {
        // Each call replaces the whole configuration with a fresh object before loading, so
        // properties added earlier through loadConfig do not carry over.
        configs = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            configs.load(in);
        } catch (Exception e) {
            LogUtil.e("load " + CONFIG_FILE + " failed : " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new SDKParams(configs);
    }

    /**
     * 追加一份配置（如联运渠道的插件列表 plugin.1 / plugin.2），同名键覆盖 assets 中的值；须在 API.initSDK 之前调用
     */
    public void loadConfig(InputStream in) throws IOException {
        // Before any getSDKParams call this creates the configuration itself; Properties.load then
        // overwrites duplicate keys and keeps the rest.
        if (configs == null) {
            configs = new Properties();
        }
        configs.load(in);
    }

    /**
     * application 的 meta-data
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup throws NameNotFoundException, and also whenever the
        // ApplicationInfo carries no meta-data.
        return null;
    }

    /**
     * 按类型创建配置中的插件；插件类有 (Activity) 构造方法时传入 SDK.getInstance().getContext()，
     * 否则用无参构造方法。未配置或创建失败返回 null
     */
    public Object initPlugin(int type) {
        if (configs == null) {
            return null;
        }
        // For type 2 the key is "plugin.2"; a missing or empty value returns null without logging.
        String className = configs.getProperty(PLUGIN_KEY_PREFIX + type);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            try {
                // Tries the (Activity) constructor first. Only NoSuchMethodException falls back to
                // the no-argument one, while a constructor that throws ends in the catch below.
                return clazz.getConstructor(Activity.class).newInstance(SDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                return clazz.getConstructor().newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("init plugin " + className + " failed : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
