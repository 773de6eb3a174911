package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's instrumentation logger (an SDK not in this tree): logs the line.
 */
public class Logger {

    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
