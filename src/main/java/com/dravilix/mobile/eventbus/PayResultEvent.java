/*
 * An immutable pair of code and message fixed in the constructor; msg is stored as given, even
 * null.
 */
package com.dravilix.mobile.eventbus;

/**
 * Event carrying a pay result code (10 success, 11 fail, 33 cancel, 10033 message) and its message.
 */
public class PayResultEvent {
    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
