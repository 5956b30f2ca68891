/*
 * An immutable event holding the flag string exactly as given; no value is checked here.
 */
package com.dravilix.mobile.eventbus;

/**
 * Event carrying the red point flag as a string: "0" hides it, "1" shows it.
 */
public class RedPointShowEvent {
    private String show;

    public RedPointShowEvent(String show) {
        this.show = show;
    }

    public String getShow() {
        return show;
    }
}
