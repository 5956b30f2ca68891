/*
 * Base callback for a request result. RequestCall calls onAfter, which sends null or empty text to
 * onFailure with 10010 and anything else to onSucceed. onErrorReportCode is an optional hook that
 * does nothing by default.
 */
package com.dravilix.sdk.net.http;

import android.text.TextUtils;

/**
 * 请求结果回调的抽象类.
 */

public abstract class CommomCallBack {
    /**
     * 服务器响应正常
     *
     * @param json
     * @param url
     * @param httpRequest
     */
    public abstract void onSucceed(String json, String url, HttpRequest httpRequest);

    /**
     * 服务器响应异常
     *
     * @param ret
     * @param msg
     */
    public abstract  void onFailure(int ret,String msg);

    public void onErrorReportCode(int responseCode, String message){

    }




    public void onAfter(String json, String url, HttpRequest httpRequest) {
        // TextUtils.isEmpty already returns true for null, so both checks lead to the same branch.
        if (json==null||TextUtils.isEmpty(json)) {
            onFailure(10010,"数据异常:json is null");
        }else{
            onSucceed(json, url, httpRequest);
        }
    }
}
