package com.dravilix.gather;

/**
 * 所有联运插件均需实现对应类型插件基类
 * 插件类别SDK 开放已下几种 如 {@link User}
 * 所有需要的API 需要在SDK 中实现
 *
 */
public interface Plugin {
    /**
     * 标记插件是否支持某个功能
     *
     * @param function 功能常量
     */
    boolean isSupportMethod(String function);
}
