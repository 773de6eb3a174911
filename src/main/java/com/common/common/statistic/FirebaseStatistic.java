package com.common.common.statistic;

import android.os.Bundle;

import com.common.common.utils.LogUtil;

/**
 * Facade of the Firebase analytics channel. Its SDK is not in this build, so calls are logged
 * only.
 */
public class FirebaseStatistic {
    private static final String TAG = "COM-FirebaseStatistic";

    /**
     * Nothing is stored; the property reaches only the log.
     */
    public static void setUserProperty(String name, String value) {
        LogUtil.log(TAG, "user property " + name + "=" + value);
    }

    public static void logEvent(String name, Bundle params) {
        LogUtil.log(TAG, "event " + name + " " + params);
    }
}
