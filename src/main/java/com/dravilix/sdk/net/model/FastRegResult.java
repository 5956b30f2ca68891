/*
 * Response model that adds the generated account name and password to the common fields; both stay
 * null if they are not set.
 */
package com.dravilix.sdk.net.model;

/**
 * 快速注册（do=get_reg_user / reg）
 */
public class FastRegResult extends BaseData {

    private String uname;
    private String pwd;

    public FastRegResult() {
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
