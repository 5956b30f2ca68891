/*
 * Response model that adds the claimed gift code string to the common fields.
 */
package com.dravilix.sdk.net.model;

/**
 * 领取礼包（do=get_gamecode）
 */
public class GiftCodeJBean extends BaseData {

    private String code;

    public GiftCodeJBean() {
    }

    public String getCode() {
        return code;
    }
}
