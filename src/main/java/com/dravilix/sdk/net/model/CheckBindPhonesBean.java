/*
 * Response model that adds one int code to the common fields; the code stays 0 unless set.
 */
package com.dravilix.sdk.net.model;

/**
 * 绑定手机检查（do=checkBindPhones）：code 1 正常，-16 提示账号升级
 */
public class CheckBindPhonesBean extends BaseData {

    private int code;

    public CheckBindPhonesBean() {
    }

    public int getCode() {
        return code;
    }
}
