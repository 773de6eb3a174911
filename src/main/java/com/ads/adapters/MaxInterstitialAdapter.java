/*
 * Adapts an AppLovin MAX interstitial to InterstitialAdapter in both waterfall and bidding modes.
 * startRequestAd and loadAd follow the same SDK-initialisation flow as the C2S adapter, and also
 * register each new instance with AmazonBannerManager and attach a revenue listener. The loaded
 * ad's network name decides what the shared adPlatConfig reports. In bidding mode,
 * setBidPlatformId maps the name to a platform id or switches to a virtual id config found by
 * MaxVirIdsHelper. In waterfall mode, AppLovin networks get request reports before success. Paid
 * revenue is reported as a purchase and as a price. getAdPlatId, getParentId and getSubPlat depend
 * on isBidding and whether a virtual id was found.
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
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.NumberUtils;
import com.google.ads.MaxReportManager;

import java.util.List;

public class MaxInterstitialAdapter extends InterstitialAdapter{
    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Original platform id, captured on the first request and written back into adPlatConfig on
     * waterfall AppLovin loads and on waterfall failures.
     */
    private int platId = 0;
    //原始广告id
    private String unitIds;
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    /**
     * Virtual id config matched for the loaded ad's network and placement, or null; it drives
     * setBidPlatformId, getParentId and getSubPlat.
     */
    private AdConfigs.VirIdConfig mVirIds = null;

    private double ecpm = 0;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    public MaxInterstitialAdapter(Context context, AdConfigs.AdzConfig cfg, AdConfigs.PlatConfig platConfig, AdListeners.BidAdListener adsListener) {
        super(context, cfg, platConfig, adsListener);

    }

    @Override
    public boolean startRequestAd() {

        // Captured on the first call only, so later requests still split the configured unit ids
        // even after adIdVals is rewritten.
        if (unitIds == null) {
            unitIds = adPlatConfig.adIdVals;
        }
        String[] adIdsArr = unitIds.split(",");
        // Only the first id is loaded, e.g. "u1,u2" gives mPid "u1".
        if (adIdsArr.length<1)
            return false;
        mPid = adIdsArr[0];
        if (platId == 0){
            platId = adPlatConfig.platId;
        }

        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid))
            return false;
        if (ctx != null && !((Activity) ctx).isFinishing()){
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitListener() {
                @Override
                public void onInitSucceed(Object val) {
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
        if (interstitialAd == null){
            interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
            // Registered with AmazonBannerManager once, at creation, not on every reuse of the
            // instance.
            AmazonBannerManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log( " onAdLoaded");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Results that arrive after the timeout, or after the Activity started
                        // finishing, are dropped without notifying.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                            return;
                        // Defaults to "" so a null network name falls into the default branches of
                        // the switches rather than reaching them as null.
                        String loadAdNetworkName = "";

                        if(ad.getNetworkName() != null){
                            loadAdNetworkName = ad.getNetworkName();
                        }
                        log(" Inter Loaded name : " + loadAdNetworkName + " pid " +ad.getNetworkPlacement());
                        // Looked up on every load, so a previous load's virtual id does not carry
                        // over; null means no virtual id applies.
                        mVirIds = AdUtils.MaxVirIdsHelper.getInstance().getMaxVirIdsByUnitid(adzConfig,loadAdNetworkName,ad.getNetworkPlacement(),ADPLAT_C2S_ID);
                        ecpm = ad.getRevenue();
                        if (isBidding()){
                            setBidPlatformId(loadAdNetworkName);
                            notifyRequestAdSuccess(ecpm);
                        }else {
                            // Waterfall mapping: "APPLOVIN_EXCHANGE" reports under 805 and
                            // "AppLovin" under the original platId, both enabling canReportData
                            // and sending request reports; any other network disables
                            // canReportData and sends none.
                            switch (loadAdNetworkName){
                                case NETWORKNAME_EXCHANGE: {
                                    canReportData = true;
                                    adPlatConfig.platId = 805;
                                    reportRequestAd();
                                    reportRequest();
                                    break;
                                }

                                case NETWORKNAME: {
                                    canReportData = true;
                                    adPlatConfig.platId = platId;
                                    reportRequestAd();
                                    reportRequest();
                                    break;
                                }
                                default: {
                                    canReportData = false;
                                    break;
                                }
                            }
                            // Success is notified for every network once the load result is
                            // applied, whatever canReportData became.
                            notifyRequestAdSuccess();
                        }
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " +error.getMessage());
                // Failures after a timeout or with a finishing Activity are not reported at all.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                    if (!isBidding()){
                        // Restores the original id, since an earlier exchange load may have left
                        // 805 in the shared config.
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                    }
                    notifyRequestAdFail(error.getMessage());
                }


            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log( " onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log( " onAdDisplayFailed :" +error.getMessage());
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log( " onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log( " onAdHidden ");
                notifyCloseAd();
            }
        });

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull final MaxAd maxAd) {
                log( "creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid "+ad);
                if (ad != null){
                    // Only positive revenue is reported; zero or missing revenue produces no
                    // purchase or price report.
                    if (ad.getRevenue() > 0){

                        double singleShowPrice = ad.getRevenue();
                        log("onAdRevenuePaid  singleShowPrice："+singleShowPrice);
                        if (!isBidding()){
                            // The user value group price is saved only in waterfall mode.
                            saveUserValueGroupPrice(singleShowPrice);
                        }
                        String loadAdNetworkName = ad.getNetworkName();
                        AdUtils.PurchaseReporter.PurchaseInfo purchaseInfo = new AdUtils.PurchaseReporter.PurchaseInfo(ad.getRevenue(), ADPLAT_ID, adzConfig.adzCode, loadAdNetworkName);
                        purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                        AdUtils.PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo);
                        // Revenue is scaled by a million before formatting, so 0.0025 becomes
                        // 2500.
                        String price = NumberUtils.numberToString(ad.getRevenue()*1E06);

                        // AppLovin's own networks report through reportAdvPrice; any other network
                        // reports through MaxReportManager with a pid from ReportPidHelper.
                        if (TextUtils.equals(loadAdNetworkName, NETWORKNAME)||TextUtils.equals(loadAdNetworkName, NETWORKNAME_EXCHANGE)){
                            reportAdvPrice(price,1);
                        }else{
                            String appPid = ReportPidHelper.getReportPid(ad,adzConfig,isBidding());
                            MaxReportManager.getInstance().reportPrice(appPid,price);
                        }

                    }

                }

            }

        });
        interstitialAd.loadAd();
        setRotaRequestTime();
        // Each bidding load is followed by bid requests for the virtual ids flagged for bidding.
        if (isBidding()){
            reportChildBidRequest();
        }
    }

    private void setBidPlatformId(String loadAdNetworkName) {
        // Bidding mapping: "APPLOVIN_EXCHANGE" maps to 871 and "AppLovin" to 859, both enabling
        // canReportData.
        switch (loadAdNetworkName){
            case NETWORKNAME_EXCHANGE: {
                canReportData = true;
                adPlatConfig.platId = 871;
                break;
            }

            case NETWORKNAME: {
                adPlatConfig.platId = ADPLAT_C2S_ID;
                canReportData = true;
                break;
            }
            default: {
                // Other networks are reported through their virtual id config
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                // Rewrites the shared config with the virtual platform, adz plat and id, so later
                // reads of adIdVals see the virtual id; requests use the unit id kept in unitIds.
                adPlatConfig.platId = mVirIds.platformId;
                adPlatConfig.adzPlat = mVirIds.adzPlat;
                adPlatConfig.adIdVals = mVirIds.virId;
                // Bidding reports for the virtual platform are enabled only when its bidding flag
                // is exactly 1.
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                }else {
                    canReportBidding = false;
                }
                break;
            }
        }
    }




    @Override
    public int getAdPlatId() {

        // Returns 859 while bidding and 760 otherwise, whatever network actually filled.
        return isBidding() ? ADPLAT_C2S_ID : ADPLAT_ID;
    }

    @Override
    public int getParentId() {
        // Returns 859 only when bidding and a virtual id was matched; every other case returns 0.
        if (!isBidding()) {
            return 0;
        }
        if (mVirIds == null) {
            return 0;
        }else {
            return ADPLAT_C2S_ID;
        }
    }

    @Override
    public int getSubPlat() {
        // Follows the same rule as getParentId, returning 3 instead of 859.
        if (!isBidding()) {
            return 0;
        }
        if (mVirIds == null) {
            return 0;
        }else {
            return  3;
        }
    }
    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()){
            log(" isInterstitialReady true : "  );
            return true;
        } else{
            return false;
        }

    }

    @Override
    public boolean isCanReportWFUserValueGroup(){
        // This adapter never reports waterfall user value groups.
        return false;
    }
    @Override
    public double getSDKPrice() {
        return (ecpm > 0) ? ecpm : 0;
    }

    @Override
    public boolean isCacheRequest() {
        // Results from this adapter are never cached.
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (interstitialAd != null){
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void startShowAd() {
        log( "startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the ad is not ready, nothing is shown and no callback follows.
                    if (interstitialAd != null && interstitialAd.isReady()){
                        interstitialAd.showAd();
                    }
                }
            });
        }
    }



    @Override
    public void onResume() {
        // Only delegates to the base adapter.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void log(String val){
        // The prefix is chosen by isBidding at the moment of logging, so one request's lines can
        // carry either label if the mode changes.
        AdUtils.AdLog.LogDByDebug(isBidding() ? platId + "------Max C2S Interstitial " + val : platId + "------Max Interstitial " + val);
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }






    /**
     * Sends one bid price request, with sub plat 3 and parent 859, for each configured virtual id
     * whose bidding flag is 1; a null or empty list sends none.
     */
    public void reportChildBidRequest() {
        List<AdConfigs.VirIdConfig> virIdsList = adPlatConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (AdConfigs.VirIdConfig virIds : virIdsList) {
                if (virIds.getBidding() == 1){
                    reportBidPriceRequest(virIds.getPlatformId(),virIds.getAdzPlat(),virIds.getVirId(),3, ADPLAT_C2S_ID);
                }
            }

        }
    }
}
