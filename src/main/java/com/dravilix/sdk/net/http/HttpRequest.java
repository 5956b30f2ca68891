/*
 * Holds one request's URL, tag, params, body string and headers, together with a ParamsBean
 * carrying the same values, and hands itself and the chosen method to a RequestCall. Both
 * constructors keep the fields and the ParamsBean in step. setMethod must be called before build,
 * because the method is read only at build time.
 */
package com.dravilix.sdk.net.http;

import java.util.Map;

/**
 * 请求基类，由 RequestCall 发出
 */
public abstract class HttpRequest {
    String url;
    Object tag;
    Map<String, String> params;
    String mParameters;                 // 请求体
    Map<String, String> headers;
    ParamsBean paramsBean;
    /**
     * Stays 0 until setMethod is called; build passes whatever value it holds at that moment.
     */
    int method;

    public HttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        this.url = paramsBean.getUrl();
        this.tag = paramsBean.getTag();
        this.params = paramsBean.getParams();
        this.mParameters = paramsBean.getmParameters();
        this.headers = paramsBean.getHeaders();
    }

    public HttpRequest(String url, Object tag, Map<String, String> params, String parameters, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.mParameters = parameters;
        this.headers = headers;
        // Mirrors the arguments into a fresh ParamsBean, so code that reads either the fields or
        // the bean sees the same request.
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setmParameters(parameters);
        paramsBean.setHeaders(headers);
    }

    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
