package com.dravilix.sdk.net.net;

/**
 * 异步请求结果
 */
public class HttpCallResult {
}
