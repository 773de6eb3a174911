package com.ads.adapters;

import android.app.Activity;

import com.common.common.utils.LogUtil;

/**
 * The AppLovin SDK's manager.
 */
public class AppLovinSdkManager {
    private static final String TAG = "COM-AppLovinSdkManager";

    public static void checkAppLovinData(Activity activity) {
        LogUtil.d(TAG, "checkAppLovinData " + activity.getClass().getName());
    }
}
