/*
 * A single shared entry point whose methods each create a new PostFormBuilder, either empty or
 * seeded with a base URL from BaseService.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.net.service.BaseService;

/**
 * 请求入口，每次调用返回新的构建器（域名切换后取当时的地址）
 */
public class SDKHttpUtils {
    private static final SDKHttpUtils instance = new SDKHttpUtils();

    private SDKHttpUtils() {
    }

    public static SDKHttpUtils getInstance() {
        return instance;
    }

    // 需调用 url() 设置地址
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        // Each call creates a fresh builder, so state from one request never carries into the
        // next.
        return new PostFormBuilder(BaseService.BASE_URL);
    }

    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder(BaseService.BASE_PAY_URL);
    }
}
