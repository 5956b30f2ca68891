/*
 * A mutable holder for two ints set through setters; both fields are 0 until set, and no range is
 * checked.
 */
package com.dravilix.mobile.eventbus;

/**
 * Event carrying the selected year and month (moon) of the pay records.
 */
public class EventDoubleInt {
    private int year;
    private int moon;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }
}
