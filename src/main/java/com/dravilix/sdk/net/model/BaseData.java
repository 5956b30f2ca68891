/*
 * Base class for response models, holding ret, msg and sessionid; subclasses add their own payload
 * fields.
 */
package com.dravilix.sdk.net.model;

/**
 * 接口返回的公共字段：ret 为 1 表示成功，msg 为提示信息，sessionid 为最新会话
 */
public class BaseData {

    private int ret;
    private String msg;
    private String sessionid;

    public BaseData() {
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * sessionid is the only settable field, so code can overwrite the session value it received.
     */
    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
