/* Stand-in for the AppLovin MAX SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {

    public MaxInterstitialAd(String unitId, Activity activity) {
        super(unitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
