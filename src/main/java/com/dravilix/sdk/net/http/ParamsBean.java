/*
 * Plain holder for everything one request needs: address, params, headers, a prebuilt body, a tag,
 * and whether to show a loading dialog on a given Activity with a given message. It only stores
 * values; nothing is validated or derived, so unset fields stay null or false.
 */
package com.dravilix.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 一次请求的参数
 */
public class ParamsBean {
    private String url;
    private Activity mActivity;
    /**
     * Carried along untouched; this class never reads it.
     */
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Set as a finished string; params and mParameters are independent, and nothing here builds
     * one from the other.
     */
    private String mParameters;         // 拼好的请求体
    private boolean showprogressDia;    // 是否显示加载框
    private String diaMsg;              // 加载框提示文字

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public boolean isShowprogressDia() {
        return showprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        this.showprogressDia = showprogressDia;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }
}
