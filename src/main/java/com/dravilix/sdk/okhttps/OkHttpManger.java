/*
 * Sends form-encoded HTTP requests asynchronously through one shared OkHttp client with 10-second
 * timeouts and a fixed header set. getInstance lazily creates the single manager;
 * postAsynBackString builds a POST or GET request and hands it to OkHttp, whose callback receives
 * the result on a background thread.
 */
package com.dravilix.sdk.okhttps;

import android.os.Build;
import android.webkit.WebSettings;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.dravilix.sdk.net.status.BaseInfo;

import java.util.concurrent.TimeUnit;

public class OkHttpManger {

    private volatile static OkHttpManger instance;
    /**
     * Static, and reassigned by every constructor call, since the constructor is public.
     */
    private static OkHttpClient okHttpClient;
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private String encode = "utf8";
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    private int writeTimeout = 10000;

    private Headers.Builder headers;

    // 构造函数初始化请求参数
    public OkHttpManger() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10L, TimeUnit.SECONDS))
                .followRedirects(true);

        okHttpClient = okBuilder.build();

        headers = new Headers.Builder()
                .add("Accept-Charset", encode)
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", encode)
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");
        // On API 17 and later the user agent comes from WebSettings, which needs
        // BaseInfo.gApplicaitonContext to be set before the first instance is built.
        if (Build.VERSION.SDK_INT >= 17) {
            headers.add("User-Agent", WebSettings.getDefaultUserAgent(BaseInfo.gApplicaitonContext) + "; YFGame");
        } else {
            headers.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) " +
                    "AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; YFGame");
        }
    }

    // 单例模式
    public static OkHttpManger getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check stops two threads from both constructing one.
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    // 异步请求 params以拼接后的形式传进来 string1={value1}&string2={value2}
    public String postAsynBackString(String url, int methodtype, String params, Callback callback) {
        // Local to this call, so concurrent calls on the singleton keep their own method.
        String method;
        // Any methodtype other than PostMethod is treated as GET.
        if (PostMethod == methodtype) {
            method = "POST";
        } else {
            method = "GET";
        }
        // A GET carries its params in the query string, as it may have no body.
        Request.Builder requestBuild = new Request.Builder().url(PostMethod == methodtype ? url : url + "?" + params);

        requestBuild.headers(headers.build());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);

        // Only a POST gets the body; without a method call the builder defaults to GET, so for
        // methodtype 2, url u and params a=1&b=2 the request is GET u?a=1&b=2.
        if (PostMethod == methodtype) {
            requestBuild.method(method, requestBody);
        }
        okHttpClient.newCall(requestBuild.build()).enqueue(callback);
        // Always returns null; the response reaches only the callback.
        return null;
    }
}
