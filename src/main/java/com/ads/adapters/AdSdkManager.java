/*
 * Starts the Google Mobile Ads SDK through BaseSdkManager's once-only start and reports the
 * outcome to the listeners waiting on it.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * The Google Mobile Ads SDK's manager.
 */
public class AdSdkManager extends BaseSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return instance;
    }

    @Override
    protected void startInit(Context context, String appId) {
        // Any completion counts as success because the status is not read, so no listener gets
        // onInitFail from this SDK.
        MobileAds.initialize(context, status -> onInitResult(true, null));
    }
}
