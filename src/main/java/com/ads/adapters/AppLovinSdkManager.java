/*
 * Starts the AppLovin SDK through the shared BaseSdkManager start logic, and hands out the SDK
 * instance for a context plus a hook that only logs an activity's class name.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.common.common.utils.LogUtil;

/**
 * The AppLovin SDK's manager.
 */
public class AppLovinSdkManager extends BaseSdkManager {
    private static final String TAG = "COM-AppLovinSdkManager";
    private static final AppLovinSdkManager instance = new AppLovinSdkManager();

    public static void checkAppLovinData(Activity activity) {
        LogUtil.d(TAG, "checkAppLovinData " + activity.getClass().getName());
    }

    public static AppLovinSdkManager getInstance() {
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    @Override
    protected void startInit(Context context, String appId) {
        // The appId is not passed on; the SDK is looked up from the context, and its callback is
        // always reported as a success.
        getApplovinSdk(context).initializeSdk(() -> onInitResult(true, null));
    }
}
