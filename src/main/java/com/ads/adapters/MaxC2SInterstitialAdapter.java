/*
 * Adapts an AppLovin MAX interstitial to the video-style callbacks of AbstractInterstitialAdapter.
 * startRequestAd takes the first configured unit id and sets the SDK's mediation provider to
 * "max". It then initialises the SDK, and once that succeeds on a live Activity, loadAd builds or
 * reuses a MaxInterstitialAd, attaches listeners and starts the load. A loaded ad's revenue
 * becomes the price read by getSDKPrice, and in bidding mode it is passed to
 * notifyRequestAdSuccess after the network name rewrites the shared platform id. Display and hide
 * events become video started, completed, rewarded and closed notifications, gated by
 * canReportVideoComplete. ctx is cast to Activity throughout.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxC2SInterstitialAdapter extends AbstractInterstitialAdapter{
    public static final String TAG = "------Max C2S Inters To Video ";
    public static final int ADPLAT_C2S_ID = 242;
    private int platId = 0;
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    /**
     * Set by onAdDisplayed and cleared before each show attempt; volatile so the UI-thread show
     * runnable and SDK callbacks see each other's writes.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Network name of the last applied load; a null name from the SDK leaves the previous value in
     * place.
     */
    private String mIntersLoadName;
    /**
     * Revenue of the current load, reset to 0 when a load starts and set only when the delayed
     * load result is applied.
     */
    private double ecpm = 0;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    public MaxC2SInterstitialAdapter(Context context, AdConfigs.AdzConfig cfg, AdConfigs.PlatConfig platConfig, AdListeners.BidAdListener adsListener) {
        super(context, cfg, platConfig, adsListener);

    }

    @Override
    public boolean startRequestAd() {

        // Only the first comma-separated id is loaded, e.g. "a,b" gives mPid "a"; an empty config
        // yields one empty id, which the isEmpty check below rejects.
        String[] adIdsArr = adPlatConfig.adIdVals.split(",");
        if (adIdsArr.length<1)
            return false;
        mPid = adIdsArr[0];
        // Captured from the config only on the first request, because setBidPlatformId later
        // overwrites adPlatConfig.platId with 248 or 242.
        if (platId == 0){
            platId = adPlatConfig.platId;
        }
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid))
            return false;
        // True means only that the request started; the outcome arrives later through the notify
        // callbacks.
        if (ctx != null && !((Activity) ctx).isFinishing()){
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitListener() {
                @Override
                public void onInitSucceed(Object val) {
                    // Checked again because initialisation completes asynchronously and the
                    // Activity may have finished in the meantime.
                    if (ctx != null && !((Activity) ctx).isFinishing()){
                        log( "onInitSucceed");
                        loadAd();
                    }

                }

                @Override
                public void onInitFail(Object msg) {

                }
            });
            return true;
        } else{
            return false;
        }

    }

    private void loadAd() {
        // One instance is reused across requests until onFinishClearCache drops it; each load
        // installs fresh listeners on it.
        if (interstitialAd == null){
            interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        }
        // Cleared so getSDKPrice returns 0 until this load's result is applied.
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log( "onAdLoaded");
                // Results are applied 200 ms later on the main looper; one that the request's
                // timeout overtook in that time is dropped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut) {
                            return;
                        }
                        if(ad.getNetworkName() != null){
                            mIntersLoadName = ad.getNetworkName();
                        }
                        log(" Inter Loaded name : " + mIntersLoadName + " pid " +ad.getNetworkPlacement());
                        ecpm = ad.getRevenue();
                        // Success and price are notified only in bidding mode; outside it the
                        // revenue is stored but no success callback is sent from here.
                        if (isBidding()){
                            setBidPlatformId(mIntersLoadName);
                            notifyRequestAdSuccess(ecpm);
                        }
                        log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());
                notifyRequestAdFail(error.getMessage());

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
                // A display failure never sets this, so that path only closes without completion
                // or reward.
                canReportVideoComplete = true;
                notifyVideoStarted();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log( " onAdDisplayFailed :" +error.getMessage());
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log( "onAdClicked");
                notifyClickAd();

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log( "onAdHidden");
                // Completion and reward are reported together, and only if the ad was displayed
                // since the last show call.
                if (canReportVideoComplete){
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }
                notifyCloseVideoAd();
            }



        });

        // Passes the creative id of the served ad to the base adapter through setCreativeId.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull final MaxAd maxAd) {
                log( "creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        interstitialAd.loadAd();
        setRotaRequestTime();
    }

    private void setBidPlatformId(String networkName) {
        // "APPLOVIN_EXCHANGE" maps to 248 and "AppLovin" to 242; any other network name leaves the
        // shared platform id unchanged.
        switch (networkName){
            case NETWORKNAME_EXCHANGE: {
                adPlatConfig.platId = 248;
                break;
            }

            case NETWORKNAME: {
                adPlatConfig.platId = ADPLAT_C2S_ID;
                break;
            }

        }
    }



    @Override
    public int getAdPlatId() {
        return ADPLAT_C2S_ID;
    }

    @Override
    public boolean isLoaded() {
        // False before the first load and after onFinishClearCache, since both leave
        // interstitialAd null.
        if (interstitialAd != null && interstitialAd.isReady()){
            log(" isInterstitialReady true : "  );
            return true;
        } else{
            return false;
        }

    }

    @Override
    public double getSDKPrice() {
        // Never negative: a negative or zero revenue is reported as 0.
        return (ecpm > 0) ? ecpm : 0;
    }

    @Override
    public boolean isCacheRequest() {
        // Results are kept in the cache only when the adapter is bidding.
        return isBidding();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (interstitialAd != null){
            // Detaches the listener so later SDK callbacks do not reach this adapter; the next
            // loadAd creates a new instance.
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void startShowAd() {
        log( "startShowAd");
        // The show runs on the UI thread; if the ad is not ready, nothing is shown and no callback
        // follows.
        if (ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset before showing, so completion is reported only if onAdDisplayed fires
                    // for this show.
                    canReportVideoComplete = false;

                    if (interstitialAd != null && interstitialAd.isReady()){
                        interstitialAd.showAd();
                    }

                }
            });

        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private void log(String val){
        // Every log line is prefixed with the platform id captured on the first request and TAG.
        AdUtils.AdLog.LogDByDebug(platId + TAG + val);
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

}
