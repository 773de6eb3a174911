package com.common.common.utils;

import android.util.Log;

/**
 * The framework's one logger.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
