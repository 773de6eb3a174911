package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import AdConfigs.AdzConfig;
import AdUtils.AdLog;

/**
 * Would attach Amazon's bid to a MAX ad before it loads. This build has no Amazon SDK, so the MAX
 * ads load without it.
 */
public class AmazonBannerManager {
    private static final AmazonBannerManager instance = new AmazonBannerManager();

    public static AmazonBannerManager getInstance() {
        return instance;
    }

    /**
     * Only logs, and the banner loads with no bid added. adzConfig must not be null, because its
     * code is read.
     */
    public void addMaxAmazonBanner(Context context, AdzConfig adzConfig, MaxAdView adView) {
        AdLog.LogDByDebug("no Amazon bid for banner " + adzConfig.adzCode);
    }

    /**
     * Logs only; the rewarded ad is left unchanged.
     */
    public void addMaxAmazonVideo(Context context, AdzConfig adzConfig, MaxRewardedAd rewardedAd) {
        AdLog.LogDByDebug("no Amazon bid for video " + adzConfig.adzCode);
    }

    /**
     * Logs only; the interstitial is left unchanged.
     */
    public void addMaxAmazonInterstitial(Context context, AdzConfig adzConfig, MaxInterstitialAd interstitialAd) {
        AdLog.LogDByDebug("no Amazon bid for interstitial " + adzConfig.adzCode);
    }
}
