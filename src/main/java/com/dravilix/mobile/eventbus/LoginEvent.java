/*
 * An immutable event whose code is fixed at construction; any int is accepted, not only the listed
 * codes.
 */
package com.dravilix.mobile.eventbus;

/**
 * Event for LoginDialog carrying one int code, set in the constructor: 1 closes the dialog,
 * 2 asks for a fresh phone login form.
 */
public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
