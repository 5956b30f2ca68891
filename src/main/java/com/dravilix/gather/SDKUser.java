/*
 * A data bean for the logged-in user, built field by field or by Gson, extending BaseData.
 */
package com.dravilix.gather;

import com.dravilix.sdk.net.model.BaseData;

/**
 * 返回给 CP 的用户信息（onLoginResult）；渠道登录时由 extLogin 的返回用 Gson 生成，字段名即返回 JSON 的键
 */
public class SDKUser extends BaseData {

    /**
     * userID is an int, so the JSON value for it must hold a whole number; the other fields are
     * strings.
     */
    private int userID;
    private String username;
    private String thirdUserID;
    private String thirdUsername;
    private String token;
    private String extension;

    public SDKUser() {
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public void setThirdUserID(String thirdUserID) {
        this.thirdUserID = thirdUserID;
    }

    /**
     * thirdUsername and extension can be set but have no getters here, so they are reachable only
     * through the fields.
     */
    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
