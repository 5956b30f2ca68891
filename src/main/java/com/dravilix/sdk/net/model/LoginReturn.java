/*
 * Login response carrying account identity, password, verification state and the auth requirement.
 * fcm is the only field that can change afterwards, through setFcm.
 */
package com.dravilix.sdk.net.model;

/**
 * 登录返回的用户信息（同时作为当前会话 BaseInfo.gSessionObj）
 */
public class LoginReturn extends BaseData {

    private String uid;
    private String uname;
    private String p;       // 密码，32 位为 md5
    /**
     * A string, so checks against 0 or 1 must compare strings.
     */
    private String fcm;     // 0 未实名，1 已实名
    private int on_auth;    // 0 不需要，1 可跳过，2 强制实名
    private int reg;        // 1 手机号登录时新注册

    public LoginReturn() {
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getP() {
        return p;
    }

    public String getFcm() {
        return fcm;
    }

    /**
     * Lets code update the verification state held in this object without a new login response.
     */
    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getOn_auth() {
        return on_auth;
    }

    public int getReg() {
        return reg;
    }
}
