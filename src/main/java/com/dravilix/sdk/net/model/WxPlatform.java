/*
 * Response model that adds a platform string to the common fields; compare it as a string, not a
 * number.
 */
package com.dravilix.sdk.net.model;

/**
 * 渠道登录/支付方式（state.php）
 */
public class WxPlatform extends BaseData {

    private String platform;    // "1" 自有平台，"0" 第三方插件

    public WxPlatform() {
    }

    public String getPlatform() {
        return platform;
    }
}
