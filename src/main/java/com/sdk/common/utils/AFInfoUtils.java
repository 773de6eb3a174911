package com.sdk.common.utils;

import app.analytics.AppsFlyerTracker;

public class AFInfoUtils {
    private static final AFInfoUtils instance = new AFInfoUtils();

    public static AFInfoUtils getInstance() {
        return instance;
    }

    /**
     * The af_channel of the attribution data, null before it arrives.
     */
    public String getAfChannel() {
        // Reads the tracker's field on each call, so the value appears here as soon as it arrives.
        return AppsFlyerTracker.getInstance().channel;
    }
}
