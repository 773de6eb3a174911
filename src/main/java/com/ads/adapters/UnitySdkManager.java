/*
 * Starts Unity Ads through BaseSdkManager, turning Unity's initialization callback into
 * onInitResult so waiting listeners hear success or failure.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/**
 * The Unity Ads SDK's manager.
 */
public class UnitySdkManager extends BaseSdkManager {
    private static final UnitySdkManager instance = new UnitySdkManager();

    public static UnitySdkManager getInstance() {
        return instance;
    }

    @Override
    protected void startInit(Context context, String gameId) {
        UnityAds.initialize(context, gameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                onInitResult(true, null);
            }

            @Override
            public void onInitializationFailed(String message) {
                // The failure message becomes the value each waiting listener gets in onInitFail,
                // and because init stays false a later initSDK call starts Unity again.
                onInitResult(false, message);
            }
        });
    }
}
