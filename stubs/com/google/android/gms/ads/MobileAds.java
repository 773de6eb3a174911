/* Stand-in for the Google Mobile Ads SDK's start (stubs/): no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdStandIn;

public class MobileAds {

    public interface InitListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, InitListener listener) {
        AdStandIn.post(listener::onInitializationComplete);
    }
}
