/*
 * Declares the fluent steps a request builder offers. Each step returns the builder so calls can
 * be chained, and build() ends the chain with a RequestCall. Subclasses keep the collected URL,
 * tag, params, headers and loading-dialog choice in the protected fields.
 */
package com.dravilix.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 请求构建基类
 */
public abstract class HttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected boolean isShowprogressDia;   // 是否显示加载框
    /**
     * The Activity passed in with isShowprogressDia, needed to show the loading dialog.
     */
    protected Activity mActivity;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addDo(String val);

    public abstract HttpRequestBuilder addParams(String key, String val);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String val);

    public abstract HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity);

    /**
     * Same as the two-argument form, plus a message for the loading dialog.
     */
    public abstract HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String diaMsg);

    public abstract RequestCall build();
}
