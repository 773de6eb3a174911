/*
 * Loads and shows one adaptive AppLovin MAX banner for an ad zone, either as an ordinary waterfall
 * entry or as a client-side bidder, depending on isBidding(). startRequestAd reads the first
 * configured unit id and makes sure the SDK is initialised. It then builds a fresh MaxAdView with
 * creative, load and revenue listeners, sizes it and starts one load. The load listener answers
 * each request once, guarded by isTimeOut and isLoadBack, and on success it rewrites
 * adPlatConfig.platId and the report flags according to the network that filled. startShowBannerAd
 * adds that same view to the layout on the UI thread, and onFinishClearCache destroys it, so a new
 * startRequestAd is needed before the next show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberUtils;
import com.google.ads.MaxReportManager;

import java.util.List;

public class AppLovinMaxBannerAdapter extends BannerAdapterBase {

    /**
     * Platform id reported by getAdPlatId when not bidding, and passed to the purchase reporter
     * for every paid impression whether bidding or not.
     */
    public static final int ADPLAT_ID = 760;
    // 平台id:859
    public static final int ADPLAT_C2S_ID = 859;
    //原始平台ID
    private int platId = 0;
    //原始广告id
    private String unitIds;
    /**
     * Rebuilt on every startRequestAd and set to null by onFinishClearCache; onAdLoaded and
     * showBannerView check for null before using it.
     */
    private MaxAdView bannerAdView;
    /**
     * Cleared at the start of each request and set by the first load or fail callback, so at most
     * one success or failure is reported per request.
     */
    private boolean isLoadBack;
    /**
     * First comma-separated entry of unitIds, used as the MAX ad unit id.
     */
    private String mPid;
    //广告高度
    private int mBannerHeight;
    //真实渠道ID信息
    private AdConfigs.VirIdConfig mVirIds = null;

    /**
     * Revenue of the loaded ad as returned by MaxAd.getRevenue; reset to 0 for each request and
     * exposed through getSDKPrice.
     */
    private double ecpm = 0;
    /**
     * Network names compared with MaxAd.getNetworkName; a fill from either one keeps data
     * reporting on, and any other name is handled as a mediated network.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * The prefix starts with the platform id, then "Max C2S Banner " when bidding or "Max Banner "
     * otherwise; for example, platId 760 without bidding gives "760------Max Banner " followed by
     * msg.
     */
    private void log(String msg) {
        String returnLog = "Max Banner ";
        if (isBidding()) {
            returnLog = "Max C2S Banner ";
            returnLog = platId + "------" + returnLog;
        } else {
            returnLog = platId + "------" + returnLog;
        }
        AdUtils.AdLog.LogDByDebug(returnLog + msg);
    }

    public AppLovinMaxBannerAdapter(ViewGroup rootView, Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig, AdListeners.BidAdListener adViewListener) {

        super(rootView, context, adzConfig, adPlatConfig, adViewListener);
    }

    /**
     * Overrides the base class's skip-out time with the fixed value 10000.
     */
    @Override
    public int getCostomSkipOutTime() {
        return 10000;
    }

    @Override
    public boolean startRequestAd() {
        // unitIds is read from the config only once, so later rewrites of adPlatConfig.adIdVals by
        // setBidPlatformId do not change the unit id used by following requests.
        if (unitIds == null) {
            unitIds = this.adPlatConfig.adIdVals;
        }
        String[] ids = unitIds.split(",");
        // A value of only commas splits to an empty array; an empty string gives one empty id,
        // which the isEmpty check below rejects.
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        // The original platform id is captured once, because load callbacks overwrite
        // adPlatConfig.platId (with 805, 859, 871 or a child id) and non-bidding reports must
        // restore it.
        if (platId == 0) {
            platId = adPlatConfig.platId;
        }
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and below, because MaxAdView and the adaptive size both
        // take an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If the SDK is not initialised, initialisation is started with the "max" mediation
        // provider and this attempt fails, instead of waiting for initialisation to finish.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        isLoadBack = false;
        ecpm = 0;
        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            // Ignores late callbacks: after a timeout, once the activity is finishing, after the
            // view has been destroyed, or when this request was already answered.
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner onAdLoaded : ");
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (bannerAdView == null) {
                    return;
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                String name = "";
                if (ad.getNetworkName() != null) {
                    name = ad.getNetworkName();
                }
                log(" Banner Loaded name : " + name + " pid " + ad.getNetworkPlacement());
                // The child config matched by network name and placement is kept for
                // setBidPlatformId, getParentId and getSubPlat.
                mVirIds = AdUtils.MaxVirIdsHelper.getInstance().getMaxVirIdsByUnitid(adzConfig, name, ad.getNetworkPlacement(), ADPLAT_C2S_ID);
                ecpm = ad.getRevenue();
                // A bidder reports its price with the success, while a waterfall entry reports
                // success without a price.
                if (isBidding()) {
                    setBidPlatformId(name);
                    notifyRequestAdSuccess(ecpm);
                } else {
                    // AppLovin's own fill restores the original platId, an exchange fill reports
                    // under 805, and any other network turns data reporting off; success is
                    // notified in all three cases.
                    switch (name) {
                        case NETWORKNAME:
                            canReportData = true;
                            adPlatConfig.platId = platId;
                            reportRequestAd();
                            reportRequest();
                            break;
                        case NETWORKNAME_EXCHANGE:
                            canReportData = true;
                            adPlatConfig.platId = 805;
                            reportRequestAd();
                            reportRequest();
                            break;
                        default:
                            canReportData = false;
                            break;
                    }
                    notifyRequestAdSuccess();
                }
                setRotaRequestTime();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // banner ad is displayed.
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                // Same guards as onAdLoaded except the null view check.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                // A waterfall entry restores the original platform id before reporting, because an
                // earlier load may have left 805 or another id in the shared config; a bidder
                // reports nothing here.
                if (!isBidding()) {
                    adPlatConfig.platId = platId;
                    reportRequestAd();
                }
                notifyRequestAdFail(error.getCode() + "");
                setRotaRequestTime();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                //Banner ad failed to display
                log(" Banner onAdDisplayFailed : ");
            }
        });
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                // Only impressions with positive revenue are reported.
                if (ad != null && ad.getRevenue() > 0) {
                    String networkName = ad.getNetworkName();
                    //这里是真正的platId，ADPLAT_ID
                    AdUtils.PurchaseReporter.PurchaseInfo purchaseInfo = new AdUtils.PurchaseReporter.PurchaseInfo(ad.getRevenue(), ADPLAT_ID, adzConfig.adzCode, networkName);
                    purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                    AdUtils.PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo);

                    // Revenue is scaled by one million, so 0.0025 becomes 2500.0 before
                    // numberToString formats it.
                    String priceStr = NumberUtils.numberToString(ad.getRevenue() * 1_000_000);
                    // AppLovin's own fills report through the base class; other networks report
                    // under the pid chosen by ReportPidHelper.
                    if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        reportAdvPrice(priceStr, 1);
                    } else {
                        String finalReportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                        MaxReportManager.getInstance().reportPrice(finalReportPid, priceStr);
                    }
                }
            }
        });
        int height;
        // Portrait uses the adaptive height for the activity's width, and landscape uses the
        // height for a 360 dp width, which matches the 360 dp width set in showBannerView.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            height = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        // The height is converted from dp to pixels and stored for the layout params in
        // showBannerView.
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, height);
        bannerAdView.setExtraParameter("adaptive_banner", "true");
        AmazonBannerManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
        // A bidder reports its child bid requests before the load starts.
        if (isBidding()) {
            reportChildBidRequest();
        }
        // Auto-refresh is stopped before loadAd, so each request produces one ad.
        stopBannerRefresh();
        bannerAdView.loadAd();
        setRotaRequestTime();
        return true;
    }

    /**
     * Each child config with bidding equal to 1 is reported under sub-platform 3 and parent
     * ADPLAT_C2S_ID, the same pair that getSubPlat and getParentId return.
     */
    public void reportChildBidRequest() {
        List<AdConfigs.VirIdConfig> list = adPlatConfig.admobPlatVirIds;
        if (list == null || list.isEmpty()) return;
        for (AdConfigs.VirIdConfig v : list) {
            if (v.getBidding() == 1) {
                reportBidPriceRequest(v.getPlatformId(), v.getAdzPlat(), v.getVirId(),
                        3, ADPLAT_C2S_ID);
            }
        }
    }

    /**
     * AppLovin's own fills map to 859 and exchange fills to 871. For any other network, data
     * reporting is turned off. If a child config matched, its platform id, adzPlat and virId are
     * copied into the shared config, and bid reporting stays on only when its bidding flag is 1;
     * with no match, bid reporting is off.
     */
    private void setBidPlatformId(String name) {
        switch (name) {
            case NETWORKNAME:
                adPlatConfig.platId = ADPLAT_C2S_ID;
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                adPlatConfig.platId = 871;
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    adPlatConfig.platId = mVirIds.platformId;
                    adPlatConfig.adzPlat = mVirIds.adzPlat;
                    adPlatConfig.adIdVals = mVirIds.virId;
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                }
                break;
        }
    }

    /**
     * The view is added on the UI thread because startShowBannerAd may be called from another
     * thread.
     */
    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    /**
     * Portrait fills the parent's width, while landscape uses a 360 dp width; both use the stored
     * pixel height and center the banner horizontally.
     */
    private void showBannerView() {
        RelativeLayout.LayoutParams params;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360.0f), mBannerHeight);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The view is gone after onFinishClearCache, and in that case nothing is added and no show
        // is notified.
        if (bannerAdView == null) {
            return;
        }
        addAdView(bannerAdView, params);
        notifyShowAd();
    }

    /**
     * Requires bannerAdView to be already created, which startRequestAd does just before calling
     * it.
     */
    private void stopBannerRefresh() {
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }

    /**
     * Pausing only hides the view; it keeps the ad and its listeners.
     */
    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is detached from the root first, then its listener is cleared so no callbacks
     * arrive during destroy, and then the field is nulled so the other methods skip it.
     */
    @Override
    public void onFinishClearCache() {
        //销毁广告视图对象
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    /**
     * Non-zero only for a bidder whose fill matched a child config.
     */
    @Override
    public int getParentId() {
        if (!isBidding()) {
            return 0;
        } else {
            if (mVirIds == null) {
                return 0;
            }
            return ADPLAT_C2S_ID;
        }
    }

    /**
     * Returns 3 under the same condition as getParentId, and 0 otherwise.
     */
    @Override
    public int getSubPlat() {
        if (!isBidding()) {
            return 0;
        } else {
            if (mVirIds == null) {
                return 0;
            }
            return 3;
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getAdPlatId() {
        if (isBidding()) {
            return ADPLAT_C2S_ID;
        }
        return ADPLAT_ID;
    }

    /**
     * Clamps a negative revenue to 0.
     */
    @Override
    public double getSDKPrice() {
        return ecpm > 0 ? ecpm : 0;
    }
}
