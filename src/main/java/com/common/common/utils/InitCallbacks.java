package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * Log forms used by the start-up code; they hand on to LogUtil.
 */
public class InitCallbacks {

    /**
     * log and logDebug both end in a debug-level line; logInfo writes at info level.
     */
    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    /**
     * The debug switch of the local setting "debugMode" (off by default).
     */
    public static boolean isDebugMode() {
        return ConfigHelper.getBoolean("debugMode", false);
    }
}
