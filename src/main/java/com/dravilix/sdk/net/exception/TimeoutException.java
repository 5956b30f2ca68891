package com.dravilix.sdk.net.exception;

/**
 * Description: 请求超时异常
 */
public class TimeoutException extends Exception {

}
