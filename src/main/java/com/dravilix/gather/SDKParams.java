/*
 * A read-only view over the Properties object that PluginFactory loaded, shared rather than
 * copied.
 */
package com.dravilix.gather;

import java.util.Properties;

/**
 * SDK 自带配置（assets/dravilix_developer_config.properties）的键值，由 PluginFactory 读入
 */
public class SDKParams {

    private Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    /**
     * Trims before parsing, so " 7" gives 7; a missing or non-numeric value throws.
     */
    public int getInt(String key) {
        return Integer.parseInt(getString(key).trim());
    }
}
