/* Stand-in for the AppLovin MAX SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import standin.AdStandIn;

/**
 * What the stand-in's interstitial and rewarded ads share. A load fills when standin.max.fill is
 * true, with the network standin.max.network (default "AppLovin"), the placement
 * standin.max.placement (default the unit id) and the revenue standin.max.revenue; a show
 * displays, pays the revenue, is clicked when standin.max.click is true, and hides.
 */
public abstract class MaxFullscreenAd {
    final String unitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    MaxAdReviewListener reviewListener;
    private MaxAd loaded;

    MaxFullscreenAd(String unitId) {
        this.unitId = unitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdStandIn.on("max.fill")) {
                loaded = served(unitId);
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(unitId, new MaxError(204, "No Fill"));
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        final MaxAd ad = loaded;
        loaded = null;
        AdStandIn.post(() -> {
            MaxAdListener l = listener;
            if (l == null) {
                return;
            }
            if (ad == null) {
                l.onAdDisplayFailed(null, new MaxError(-23, "Ad not ready"));
                return;
            }
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated("creative-" + unitId, ad);
            }
            l.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            play(l, ad);
            if (AdStandIn.on("max.click")) {
                l.onAdClicked(ad);
            }
            l.onAdHidden(ad);
        });
    }

    /** Between display and hide. */
    void play(MaxAdListener listener, MaxAd ad) {
    }

    static MaxAd served(final String unitId) {
        final String network = AdStandIn.get("max.network", "AppLovin");
        final String placement = AdStandIn.get("max.placement", unitId);
        final double revenue = AdStandIn.number("max.revenue");
        return new MaxAd() {
            public String getNetworkName() {
                return network;
            }

            public String getNetworkPlacement() {
                return placement;
            }

            public double getRevenue() {
                return revenue;
            }

            // Always "exact" here; the SDK can also report "estimated", "publisher_defined" or
            // "undefined".
            public String getRevenuePrecision() {
                return "exact";
            }

            @Override
            public String toString() {
                return "MaxAd{" + network + ", " + placement + ", " + revenue + "}";
            }
        };
    }
}
