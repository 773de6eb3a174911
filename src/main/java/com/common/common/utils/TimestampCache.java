/*
 * Stores longs by key in a separate preferences file, "timestamp_cache", apart from the common
 * one; writes go through apply().
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * Times kept by name.
 */
public class TimestampCache {
    private static final TimestampCache instance = new TimestampCache();

    public static TimestampCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return UserAppHelper.curApp().getSharedPreferences("timestamp_cache", Context.MODE_PRIVATE);
    }

    /**
     * The time kept under the key, null when none.
     */
    public Long getLong(String key) {
        // contains is checked first so that an absent key gives null, which tells it apart from a
        // stored 0.
        return prefs().contains(key) ? prefs().getLong(key, 0) : null;
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
