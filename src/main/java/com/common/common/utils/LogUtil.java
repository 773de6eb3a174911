package com.common.common.utils;

import android.util.Log;

import com.common.common.UserApp;

/**
 * The framework's one logger.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        // Same as d: debug level.
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * True in a debuggable build.
     */
    public static boolean isDebug() {
        return UserApp.isDebugVersion();
    }

    /**
     * The ad parts' one-argument debug line: only in a debuggable build.
     */
    public static void LogDByDebug(String msg) {
        // The other methods log in every build; only this one waits for a debuggable build.
        if (isDebug()) {
            d("COM-Ads", msg);
        }
    }
}
