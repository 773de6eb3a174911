/*
 * Wraps the app's private preferences file "common_prefs". Each call fetches it through
 * UserAppHelper.curApp(), so the current app must be set before first use. Writes go through
 * apply(), which updates the in-memory values at once and writes to disk in the background: a read
 * right after a write sees the new value, but a process that ends at once may lose it.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The framework's one preferences file.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "common_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    /**
     * Android caches a SharedPreferences object per file name, so fetching it on every call does
     * not reload the file each time.
     */
    private SharedPreferences prefs() {
        return UserAppHelper.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Reading a key with a getter of another type than the one it was stored with throws
     * ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // The Context forms read and write the same file as the ones above.
    public String getString(Context context, String key, String defValue) {
        return getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        setString(key, value);
    }

    public int getInt(Context context, String key, int defValue) {
        return getInt(key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        setInt(key, value);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        setBoolean(key, value);
    }
}
