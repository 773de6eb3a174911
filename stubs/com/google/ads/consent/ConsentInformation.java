package com.google.ads.consent;

import android.content.Context;

import consent.ConsentUpdateCallback;

/**
 * Stand-in for the Google consent SDK's consent information (not on Maven Central). Google's
 * server answers whether the device is in the EEA; here the local setting "consent.inEea" does
 * (GDPRHelper.inEea). A request with no publisher id fails, as the server would refuse it.
 */
public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentUpdateCallback callback) {
        if (publisherIds == null || publisherIds.length == 0 || publisherIds[0].isEmpty()) {
            callback.onFailedToUpdateConsentInfo("no publisher id");
        } else {
            callback.onConsentInfoUpdated(GDPRHelper.inEea());
        }
    }
}
