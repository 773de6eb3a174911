/* Stand-in for the AppLovin MAX SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/**
 * One instance per unit id. The video plays to its end; the user is rewarded when
 * standin.max.reward is true.
 */
public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String unitId) {
        super(unitId);
    }

    public static synchronized MaxRewardedAd getInstance(String unitId, Activity activity) {
        MaxRewardedAd ad = instances.get(unitId);
        if (ad == null) {
            ad = new MaxRewardedAd(unitId);
            instances.put(unitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play(MaxAdListener listener, MaxAd ad) {
        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
        rewarded.onRewardedVideoStarted(ad);
        rewarded.onRewardedVideoCompleted(ad);
        if (AdStandIn.on("max.reward")) {
            rewarded.onUserRewarded(ad, new MaxReward() {
            });
        }
    }
}
