/*
 * Mutable account record holding a name u and a password p, with getters and setters; it is the
 * list element type of GetUuidBean.
 */
package com.dravilix.sdk.net.model;

/**
 * 账号记录：u 账号，p 密码
 */
public class LoginInfo {

    private String u;
    private String p;

    public LoginInfo() {
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
