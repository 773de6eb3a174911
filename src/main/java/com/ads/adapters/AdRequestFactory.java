package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import app.gdpr.GdprHelper;

/**
 * Builds the AdMob requests: the caller's network extras, with "npa" = "1" (non-personalised ads)
 * when the user's consent does not allow personalised ads.
 */
public class AdRequestFactory {
    private static final AdRequestFactory instance = new AdRequestFactory();

    public static AdRequestFactory getInstance() {
        return instance;
    }

    /**
     * @param extras may be null
     */
    public AdRequest getRequest(Context context, Bundle extras) {
        // The extras are copied, so the caller's bundle never receives the npa flag.
        Bundle networkExtras = extras == null ? new Bundle() : new Bundle(extras);
        if (!GdprHelper.isAllowPersonalAds(context)) {
            networkExtras.putString("npa", "1");
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // With consent and no extras the bundle is empty, and no bundle is attached.
        if (!networkExtras.isEmpty()) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);
        }
        return builder.build();
    }
}
