/*
 * Keeps the first launch day in the shared preferences as a day number counted in local time. The
 * first call stores today and returns 1, and later calls count from it.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The launch day: 1 on the day of the first launch, 2 the next calendar day, and so on.
 */
public class DayCounter {
    private static final String KEY = "first_launch_day";
    private static final DayCounter instance = new DayCounter();

    public static DayCounter getInstance() {
        return instance;
    }

    public int getLaunchDay(Context context) {
        long today = epochDay(System.currentTimeMillis());
        String first = SharedPreferencesUtil.getInstance().getString(KEY, null);
        if (first == null) {
            SharedPreferencesUtil.getInstance().setString(KEY, String.valueOf(today));
            return 1;
        }
        // Example: stored 19000 and today 19002 give 3; a clock set back before the first day
        // gives 0 or less.
        return (int) (today - Long.parseLong(first)) + 1;
    }

    private static long epochDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        // Adding the zone and daylight offsets before dividing makes the day change at local
        // midnight rather than at UTC midnight.
        return TimeUnit.MILLISECONDS.toDays(ms + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
    }
}
