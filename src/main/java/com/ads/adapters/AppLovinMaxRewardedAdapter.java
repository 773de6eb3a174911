/*
 * Rewarded video adapter over AppLovin MAX that serves both the waterfall role (ADPLAT_ID) and C2S
 * bidding (ADPLAT_C2S_ID). startRequestAd takes the first configured id and initializes the SDK.
 * loadAd then builds or reuses a single MaxRewardedAd, attaches review, ad and revenue listeners,
 * and starts the load. On load, after a 200 ms delay, the serving network's name decides what
 * adPlatConfig.platId is rewritten to and whether data is reported; the result then goes to
 * notifyRequestAdSuccess, with the revenue as price when bidding. Revenue callbacks report
 * purchase info and a price string, and finish detaches the listener and drops the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.NumberUtils;
import com.google.ads.MaxReportManager;

import java.util.List;

public class AppLovinMaxRewardedAdapter extends AbstractInterstitialAdapter {

    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_C2S_ID = 859;
    /**
     * Platform id captured from the config on the first request. It is kept separately because
     * adPlatConfig.platId is rewritten per serving network and is restored from this value.
     */
    private int platId = 0;
    //原始广告id
    private String unitIds;
    /**
     * First entry of unitIds; the placement handed to MaxRewardedAd.getInstance.
     */
    private String mPid;

    /**
     * Mapping for the network that served the last load, found by network name and placement. It
     * stays null when there is no mapping, which makes getSubPlat and getParentId return 0 and
     * turns off bid reporting in setBidPlatformId.
     */
    private AdConfigs.VirIdConfig mVirIds = null;
    /**
     * Revenue of the last loaded ad, reset to 0 at each loadAd and read by getSDKPrice.
     */
    private double ecpm = 0;

    private MaxRewardedAd rewardedAd;

    public AppLovinMaxRewardedAdapter(Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig platConfig, AdListeners.BidAdListener listener) {
        super(context, adzConfig, platConfig, listener);
    }

    /**
     * 定时器请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is read only while unitIds is null, so the first request fixes the id list for
        // the adapter's lifetime.
        if (unitIds == null) {
            unitIds = adPlatConfig.adIdVals;
        }
        // A config of just "," splits to an empty array and returns false below, while "" gives
        // one empty element that the isEmpty check rejects.
        String[] adIds = unitIds.split(",");

        //对广告id解析
        if (adIds.length < 1) {
            return false;
        }

        mPid =  adIds[0];

        if (platId == 0) {
            platId = adPlatConfig.platId;
        }
        log("\u5e7f\u544a\u5f00\u59cb pid : " + mPid);
        log("\u5e7f\u544a\u5f00\u59cb platId : " + platId);
        if (TextUtils.isEmpty(mPid)) { //判断各个参数的合法性
            return false;
        }
        // ctx must be an Activity: it is cast here, in loadAd and in startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // init sdk
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitListener() {
            @Override
            public void onInitSucceed(Object val) {
                // The init callback can arrive later, so the activity is checked again before
                // loading.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");

                loadAd();

            }

            @Override
            public void onInitFail(Object val) {

            }
        });


        // True only means the SDK setup was started; the load result arrives through the listeners
        // set in loadAd.
        return true;
    }

    private void loadAd(){
        // One MaxRewardedAd is created per adapter and reused for later loads until
        // onFinishClearCache nulls it; the extra manager registration happens only at creation.
        if(rewardedAd == null){
            rewardedAd = MaxRewardedAd.getInstance(mPid,(Activity) ctx);
            AmazonBannerManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }

        ecpm = 0;

        // Listeners are set again on every loadAd, replacing the ones from the previous load.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                log("onRewardedVideoStarted");
                notifyVideoStarted();
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                log(" onRewardedVideoCompleted");
            }

            // Completion and reward are both reported only here; onRewardedVideoCompleted just
            // logs.
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                //视频播放完成
                notifyVideoCompleted();
                //视频激励
                notifyVideoRewarded("");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");

                // Result handling is deferred 200 ms on the main thread. isTimeOut and the
                // activity are checked inside the runnable, so a timeout or a finishing activity
                // during the delay discards the load.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        //广告超时，无效的广告展示
                        if (isTimeOut) {
                            return;
                        }

                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        String networkName = "";

                        if(maxAd.getNetworkName() != null){
                            networkName = maxAd.getNetworkName();
                        }

                        log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());

                        mVirIds = AdUtils.MaxVirIdsHelper.getInstance().getMaxVirIdsByUnitid(adzConfig, networkName, maxAd.getNetworkPlacement(), ADPLAT_C2S_ID);
                        // The revenue is stored as ecpm and, when bidding, passed on as this
                        // adapter's price.
                        ecpm = maxAd.getRevenue();

                        if (isBidding()) {
                            setBidPlatformId(networkName);

                            notifyRequestAdSuccess(ecpm);

                        } else {
                            // In the waterfall, the exchange and the AppLovin network turn on data
                            // reporting and set platId (805 for the exchange, the saved platId
                            // otherwise) before reporting the request. Any other network turns
                            // reporting off. Success is notified in every case.
                            switch (networkName){
                                case NETWORKNAME_EXCHANGE:
                                    canReportData = true;
                                    adPlatConfig.platId = 805;
                                    reportRequestAd();
                                    reportRequest();

                                    break;
                                case NETWORKNAME:
                                    canReportData = true;
                                    adPlatConfig.platId = platId;

                                    reportRequestAd();

                                    reportRequest();

                                    break;
                                default:
                                    canReportData = false;
                                    break;
                            }

                            notifyRequestAdSuccess();

                        }
                    }
                },200);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed: " + maxError.getMessage());

                // Failures count only while not timed out and while the activity is alive. In the
                // waterfall, platId is restored first because a previous load may have rewritten
                // it.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                    if (!isBidding()){
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                    }

                    notifyRequestAdFail(maxError.getMessage());
                }

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed");

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log("  onAdDisplayFailed : ");
                // A display failure is reported the same way as a close.
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("  onAdClicked : ");

                notifyClickAd();

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden");

                notifyCloseVideoAd();

            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid ad " + maxAd);

                // Missing, zero or negative revenue is skipped, so every report below has a
                // positive amount.
                if (maxAd == null || !(maxAd.getRevenue() > 0)) {
                    return;
                }

                if(maxAd != null){
                    double singleShowPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice\uff1a" + singleShowPrice);


                    // Only the waterfall role saves the user value group price.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }

                    //上报购买信息
                    String network = "";
                    network = maxAd.getNetworkName();
                    AdUtils.PurchaseReporter.PurchaseInfo purchaseInfo = new AdUtils.PurchaseReporter.PurchaseInfo(maxAd.getRevenue(), ADPLAT_ID, adzConfig.adzCode, network);
                    purchaseInfo.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    AdUtils.PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo);

                    // Revenue is converted to micros: 0.0025 becomes 2500.0 before NumberUtils
                    // formats it.
                    String priceStr = NumberUtils.numberToString(maxAd.getRevenue() * 1e6);
                    // AppLovin and exchange revenue goes through reportAdvPrice; other networks go
                    // through MaxReportManager with a pid from ReportPidHelper.
                    if (TextUtils.equals(network, NETWORKNAME)
                            || TextUtils.equals(network, NETWORKNAME_EXCHANGE)) {

                        reportAdvPrice(priceStr,1); //回传价格
                    } else {

                        String reportPid = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());

                        MaxReportManager.getInstance().reportPrice(reportPid, priceStr);
                    }
                }


            }
        });

        //开始请求广告
        rewardedAd.loadAd();

        setRotaRequestTime();

        // When bidding, a bid request is also reported for each sub-platform flagged for bidding.
        if(isBidding()){
            reportChildBidRequest();
        }
    }

    @Override
    public void onFinishClearCache() {

        log(" onFinishClearCache");

        if(rewardedAd != null){
            // Detaches this adapter's callbacks before the reference is dropped, so the next
            // loadAd creates a fresh instance.
            rewardedAd.setListener(null);
            rewardedAd = null;
        }

    }

    /**
     * 动态调用对外接口时的log
     *
     * @param msg
     */
    private void log(String msg) {
        // Prefix shows the saved platId and whether the adapter is in its C2S role.
        String str = "";
        if (isBidding()) {
            str = platId + "------Max C2S Video ";
        } else {
            str = platId + "------Max Video ";
        }
        AdUtils.AdLog.LogDByDebug(str + msg);
    }

    /**
     * 设置竞价的广告平台配置信息
     *
     * @param network
     */
    private void setBidPlatformId(String network) {

        // Example: "APPLOVIN_EXCHANGE" sets platId 871, "AppLovin" sets ADPLAT_C2S_ID, and both
        // enable reporting. Any other network disables data reporting and, if mVirIds is set,
        // copies its platform id, adz plat and virtual id into adPlatConfig.
        switch (network){
            case NETWORKNAME_EXCHANGE:
                adPlatConfig.platId = 871;
                this.canReportData = true;
                break;
            case NETWORKNAME:
                adPlatConfig.platId = ADPLAT_C2S_ID;
                this.canReportData = true;
                break;
            default:
                canReportData = false;

                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }

                // adPlatConfig is rewritten to the virtual platform, including adIdVals; the next
                // startRequestAd uses the unit id kept in unitIds.
                adPlatConfig.platId = mVirIds.platformId;
                adPlatConfig.adzPlat = mVirIds.adzPlat;
                adPlatConfig.adIdVals = mVirIds.virId;
                // Bid reporting for a mapped network follows its bidding flag: only 1 enables it.
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                break;
        }
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK object, not from a local flag.
        if(rewardedAd != null && rewardedAd.isReady()){
            log(" isLoad true : ");

            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public double getSDKPrice() {
        // Reports 0 until a load has set a positive revenue.
        return ecpm > 0 ? ecpm : 0.0;
    }

    @Override
    public int getSubPlat() {
        // A sub-platform (3) is reported only when bidding and the serving network had a mapping;
        // getParentId follows the same rule.
        if (!isBidding()) {
            return 0;
        }
        if (mVirIds == null) {
            return 0;
        }
        return 3; //子平台
    }

    @Override
    public int getAdPlatId() {

        if (isBidding()) {
            return ADPLAT_C2S_ID;
        } else {
            return ADPLAT_ID;
        }
    }

    @Override
    public int getParentId() {
        if (!isBidding()) {
            return 0;
        }
        if (mVirIds == null) {
            return 0;
        }
        return ADPLAT_C2S_ID;
    }

    public void reportChildBidRequest() {
        List<AdConfigs.VirIdConfig> admobPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (admobPlatVirIds == null || admobPlatVirIds.isEmpty()) {
            return;
        }
        // Only entries whose bidding flag is 1 are reported, each as sub-platform 3 under
        // ADPLAT_C2S_ID.
        for (AdConfigs.VirIdConfig virIds : admobPlatVirIds) {
            if (virIds.getBidding() != 1) {
                continue;
            }
            int subPlat = 3; //是否是子平台
            reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), subPlat, ADPLAT_C2S_ID);
        }
    }

    @Override
    public boolean isCacheRequest() {
        // Never a cache request, so in the base class a waterfall load reports waterfall success
        // and startLoadAd's cache branch does not apply.
        return false;
    }
}
