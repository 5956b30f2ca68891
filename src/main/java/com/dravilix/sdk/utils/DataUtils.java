/*
 * Reports whether the device's local hour lies from 22:00 through 07:59.
 */
package com.dravilix.sdk.utils;

import java.util.Calendar;

public class DataUtils {

    public static boolean isForceTime(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Example: hour 23 or 7 gives true; hour 8 gives false.
        if (hour >= 22 || hour < 8) {
            return true;
        } else {
           return false;
        }

    }
}
