/*
 * Immutable event carrying a single int position, fixed at construction.
 */
package com.dravilix.mobile.eventbus;

public class EventInt {
    private int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
