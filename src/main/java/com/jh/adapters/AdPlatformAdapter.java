/*
 * Base for ad-network adapters: it holds one ad slot's config (adzConfig) and one platform's
 * config (adPlatConfig), tracks the request, show and click lifecycle, and reports each stage to
 * up to three places. Those are a query-string report through ChildConfigs.ServerReporter, a
 * map-based event through GameParamManager, and StatisticHelper events. Subclasses supply the
 * network-specific parts and call the report* methods from their SDK callbacks. A typical cycle
 * runs startTimer, reportRequestAd, reportRequestAdScucess, reportShowAd, then reportClickAd or
 * reportVideoCompletedAd, and the one-shot canReport* flags limit each report to once per cycle.
 * Bidding fields (bidType, biddingPrice, losePrice, losePlat) decide which price a show reports,
 * and most methods dereference both configs without a null check, so reSetConfig must run first.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.common.common.UserAppHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.statistic.StatisticInfo;
import com.common.common.statistic.StatisticsAgent;
import com.common.common.statistic2.StatisticsReporter;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import config.ConfigReader;

public abstract class AdPlatformAdapter {
    public static final int ADPLAT_ID = 0;

    /**
     * Lifecycle state values for mState. They are public static but not final, so any code can
     * reassign them. In this class only setStateStart writes mState, and the getState* helpers
     * compare against these values.
     */
    public static int FIRST_START = -1;
    public static int STATE_FAIL = 2;
    public static int STATE_REQUEST = 3;
    public static int STATE_START = 0;
    public static int STATE_SUCCESS = 1;
    /**
     * Paired index by index with ads_clcik_levels. When a persisted counter equals an entry here,
     * the level at the same index is reported; for example, a count of 10 (index 3) reports level
     * 4. Counts not in the table report nothing, and nothing fires beyond 1000.
     */
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public Context ctx;
    /**
     * Banner listener, stored by setBannerReadAdListener. It is volatile, so a write from one
     * thread is visible to SDK callbacks on other threads.
     */
    public volatile BannerAdListener readBannerAdListener;
    /**
     * Set to true by the request-timeout task in startTimer. Nothing in this class sets it back to
     * false.
     */
    public boolean isTimeOut = false;
    public ScheduledExecutorService reqTimeListenerTimer;
    public boolean isBidTimeOut = false;
    public AdConfigs.AdzConfig adzConfig;
    public AdConfigs.PlatConfig adPlatConfig;
    public AdEventListener mReaAdListener;
    /**
     * One-shot gates. reportShow opens canReportClick and canReportVideoCompleted, reportRequestAd
     * opens canReportRequestError, and reportRequestAdScucess and reportWaterFallSuccess open
     * canReportShowError. Each is closed when its report is sent, and startTimer closes all four.
     */
    public boolean canReportClick = false;
    public boolean canReportVideoCompleted = false;
    public boolean canReportRequestError = false;
    public boolean canReportShowError = false;
    /**
     * Request timeout in milliseconds, 2000 by default. startTimer() uses it when no explicit time
     * is passed.
     */
    public int reqOutTime = 2 * 1000;
    /**
     * When false, most report methods still invoke mReaAdListener and update counters but skip the
     * server reports and statistics events.
     */
    public boolean canReportData = true;
    /**
     * 是否上报竞价信息
     */
    public boolean canReportBidding = true;
    /**
     * Starts at -1, which equals FIRST_START, until setStateStart runs.
     */
    public int mState = -1;
    private long showBannerTime;
    /**
     * WTF marks a non-bidding adapter. Any other value makes isBidding true, which switches
     * getAdPrice and getShowPrice to the bidding price.
     */
    private AdsBidType bidType = AdsBidType.WTF;
    public double floorPrice = 0;
    public double biddingPrice = 0;
    public double losePrice = 0;
    public int losePlat = -1;
    private String creativeId = "";
    /**
     * Cap, in seconds, for the fillTime and backTime durations. It equals 300, so a request that
     * took 7 minutes is reported as 300.0.
     */
    private final double limitTime = 5 * 60;
    public final String UNITY_IS_SHOW_FLAG = "UNITY_IS_SHOW_FLAG";
    /**
     * Millisecond timestamps held as doubles and initialized when the object is built.
     * reportRequestAd resets startRequestTime, and setRotaRequestTime resets startRotaRequestTime.
     */
    public double startRequestTime = System.currentTimeMillis();
    public double startRotaRequestTime = System.currentTimeMillis();
    /**
     * Indexed by adzConfig.adzUnionType: 0 gives "dbt" and 1 gives "admob". Any other index throws
     * ArrayIndexOutOfBoundsException in the event builders that read it.
     */
    private String[] jhsdk_key = {"dbt", "admob"};
    /**
     * Opened by setNumCount(2) on each show and consumed by setNumCount(3), so at most one click
     * is counted per show.
     */
    private volatile boolean isCanAddNumClickCount = false;
    /**
     * Once a banner show has been counted, later banner shows on this instance skip
     * setNumCount(2). Nothing in this class clears it.
     */
    private volatile boolean isBannerShow = false;
    private volatile boolean isLoadBidBanner = false;

    /**
     * 展示上报时的竞胜价格、竞败价格与竞败平台
     */
    public HashMap<String, String> winPriceMap = new HashMap<>();

    /**
     * Generic show event for ad types that are neither banner nor interstitial. It merges the base
     * identifiers, the union key, the creative id and the slot's game value params, then tracks
     * EVENT_NAMES[2] to sinks 1 and 4.
     */
    private void adsOnAdShowNewEvent() {
        HashMap<String, Object> params = createBaseNewEvent();
        params.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        params.put("adz_type", adzConfig.adzType);
        params.put("creative_id", creativeId);
        AdUtils.AdLog.LogD("dbt_ad_show creativeId : " + creativeId);
        params.putAll(ChildConfigs.GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode));
        StatisticHelper.trackEvent(AdEvents.EventCodes.EVENT_NAMES[2], params, new int[]{1, 4});
    }

    /**
     * Show event used for interstitials and for slot codes starting with "SPLASH2". inter_name is
     * added only when the config manager has a non-empty one.
     */
    private void adsOnInsertShowNewEvent() {
        HashMap<String, Object> params = createBaseNewEvent();
        if (!TextUtils.isEmpty(AdConfigManager.ChildConfigManager.getInstance().mInterName)) {
            params.put("inter_name", AdConfigManager.ChildConfigManager.getInstance().mInterName);
        }
        params.put("creative_id", creativeId);
        AdUtils.AdLog.LogD("insert_show creativeId : " + creativeId);
        params.putAll(ChildConfigs.GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode));
        StatisticHelper.trackEvent("insert_show", params, new int[]{1, 4});
    }

    /**
     * Identifier map shared by every StatisticHelper event in this class. pplatid is whatever
     * getParentId returns, which is 0 unless a subclass overrides it.
     */
    private HashMap<String, Object> createBaseNewEvent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AdConfigManager.ChildConfigManager.getInstance().appId);
        params.put("adzId", adzConfig.adzId);
        params.put("platId", adPlatConfig.platId);
        params.put("pplatid", getParentId() == 0 ? 0 : getParentId());
        params.put("adzCode", adzConfig.adzCode);
        params.put("setId", adzConfig.setId);
        params.put("flowGroupId", adzConfig.flowGroupId);
        params.put("rotaId", adzConfig.rotaId);
        return params;
    }

    /**
     * Map payload for the event server. It includes the ErrorManager's error JSON, so errors
     * recorded by reportRequestAdFail travel with later reports.
     */
    private HashMap<String, Object> getReportHasMapParam() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", adzConfig.adzType);
        params.put("platformId", adPlatConfig.platId);
        params.put("adzPlat", adPlatConfig.adzPlat);
        params.put("adIdVals", adPlatConfig.adIdVals);
        params.put("adzId", adzConfig.adzId);
        params.put("setId", adzConfig.setId);
        params.put("flowGroupId", adzConfig.flowGroupId);
        params.put("rotaId", adzConfig.rotaId);
        params.put("adzReserved", adzConfig.adzReserved);
        params.put("setReserved", adzConfig.setReserved);
        params.put("flowGroupReserved", adzConfig.flowGroupReserved);
        params.put("rotaReserved", adzConfig.rotaReserved);
        params.put("sdkVer", 1.8);
        params.put("device_memory_size", AdUtils.DeviceInfo.getDevMemory());
        params.put("day_of_week", AdUtils.DeviceInfo.getDayOfWeek());
        params.put("life_first", AdUtils.DeviceInfo.isNewUser());
        params.put("error_msg", AdUtils.ErrorManager.getInstance().getErrorMsgJson());
        return params;
    }

    /**
     * Same payload as above, but the platform fields come from the arguments. This lets one
     * adapter report a bid request on behalf of another platform id.
     */
    private HashMap<String, Object> getReportHasMapParam(int platId, int adzPlat, String adIdVals) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", adzConfig.adzType);
        params.put("platformId", platId);
        params.put("adzPlat", adzPlat);
        params.put("adIdVals", adIdVals);
        params.put("adzId", adzConfig.adzId);
        params.put("setId", adzConfig.setId);
        params.put("flowGroupId", adzConfig.flowGroupId);
        params.put("rotaId", adzConfig.rotaId);
        params.put("adzReserved", adzConfig.adzReserved);
        params.put("setReserved", adzConfig.setReserved);
        params.put("flowGroupReserved", adzConfig.flowGroupReserved);
        params.put("rotaReserved", adzConfig.rotaReserved);
        params.put("sdkVer", 1.8);
        params.put("device_memory_size", AdUtils.DeviceInfo.getDevMemory());
        params.put("day_of_week", AdUtils.DeviceInfo.getDayOfWeek());
        params.put("life_first", AdUtils.DeviceInfo.isNewUser());
        params.put("error_msg", AdUtils.ErrorManager.getInstance().getErrorMsgJson());
        return params;
    }

    /**
     * Builds the same fields as the map variant, without adzPlat and adIdVals, and lets
     * ServerReporter turn them into a string. Every caller then appends "&upType=N" and extra
     * pairs to that string.
     */
    private String getReportParam() {
        String replaceSafeString = "";
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", adzConfig.adzType);
        params.put("platformId", adPlatConfig.platId);
        params.put("adzId", adzConfig.adzId);
        params.put("setId", adzConfig.setId);
        params.put("flowGroupId", adzConfig.flowGroupId);
        params.put("rotaId", adzConfig.rotaId);
        params.put("adzReserved", adzConfig.adzReserved);
        params.put("setReserved", adzConfig.setReserved);
        params.put("flowGroupReserved", adzConfig.flowGroupReserved);
        params.put("rotaReserved", adzConfig.rotaReserved);
        params.put("sdkVer", 1.8);
        params.put("device_memory_size", AdUtils.DeviceInfo.getDevMemory());
        params.put("day_of_week", AdUtils.DeviceInfo.getDayOfWeek());
        params.put("life_first", AdUtils.DeviceInfo.isNewUser());
        params.put("error_msg", AdUtils.ErrorManager.getInstance().getErrorMsgJson());
        replaceSafeString = ChildConfigs.ServerReporter.getInstance().getParam(params);
        return replaceSafeString;
    }

    /**
     * For bidding adapters, the price comes from winPriceMap, which reportShow fills from
     * getAdPrice just before calling this. For example, biddingPrice 0.5 becomes "0.50000000" and
     * then 0.5 again. Non-bidding adapters use getAdPrice directly, and in both branches a price
     * at or below zero comes back as 0.
     */
    private double getShowPrice() {
        double showPrice;
        if (isBidding()) {
            showPrice = winPriceMap.containsKey("winPrice") ? NumberUtils.toDouble(winPriceMap.get("winPrice")) : 0;
            if (showPrice > 0) {
                return showPrice;
            }
            return 0;
        } else {
            showPrice = getAdPrice();
            if (showPrice > 0) {
                return showPrice;
            }
        }
        return 0;
    }

    /**
     * Increments a counter persisted in SharedPreferences under eventKey, so it survives restarts.
     * The level event is reported only when the new count lands exactly on a threshold; for
     * example, the 5th interstitial show reports level 3.
     */
    private void handleAdsLevel(Context context, String eventKey) {
        int reqCount = SharedPreferencesUtil.getInstance().getInt(eventKey, 0);
        ++reqCount;
        SharedPreferencesUtil.getInstance().setInt(eventKey, reqCount);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (reqCount == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, eventKey, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Sends the level to StatisticHelper with a level param. It also sends a combined key such as
     * "inters_show_level_3" to StatisticsAgent as a once-only event and to StatisticsReporter.
     */
    private static void onEventByAdsClickNum(Context context, String eventKey, int level) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        StatisticHelper.trackEvent(eventKey, map, 1);
        String keyVal = eventKey + "_" + level;
        StatisticsAgent.recordEventOnce(keyVal);
        StatisticsReporter.onEvent(keyVal, null);
    }

    /**
     * Precision type is 3 for bidding prices and 2 for configured or SDK prices. The platform's
     * rate is attached so the reporter can apply it.
     */
    private void reportAdvAppPurchase(double price) {
        AdUtils.PurchaseReporter.PurchaseInfo purchaseInfo = new AdUtils.PurchaseReporter.PurchaseInfo(price, adPlatConfig.platId, adzConfig.adzCode, "DBT");
        purchaseInfo.setPrecisionType(isBidding() ? 3 : 2);
        purchaseInfo.setRate(adPlatConfig.rate);
        AdUtils.PurchaseReporter.getInstance().reportAdvAppPurchase(purchaseInfo);
    }

    private void reportAdvShowPrice(double price) {
        // Scales the price by one million and concatenates the double, so a price of 0.5 is sent
        // as "500000.0" with priceType 1.
        reportAdvPrice("" + (price * 1000000), 1);
    }

    /**
     * Sends upType 15 to both sinks. Unlike the upType 17, 18 and 19 bid reports, it ignores
     * canReportBidding.
     */
    private void reportBidPriceHeigh() {
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=15";
        ChildConfigs.ServerReporter.getInstance().reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 15);
    }

    /**
     * Returns early when canReportBidding is false; otherwise it sends upType 17 to both sinks.
     */
    private void reportBidPriceRequest() {
        if (!canReportBidding) return;
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=17";
        reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        reportEventSever(hashMap, 17);
    }

    /**
     * Tags the map with upType. Only show reports (upType 3) go through the real-time call; every
     * other type uses the regular reportEventSever.
     */
    private void reportEventSever(HashMap<String, Object> params, int sendType) {
        params.put("upType", sendType);
        if (sendType == 3) {
            ChildConfigs.GameParamManager.getInstance().reportEventSeverRealTime(params);
        } else {
            ChildConfigs.GameParamManager.getInstance().reportEventSever(params);
        }
    }

    private void reportSever(String params) {
        ChildConfigs.ServerReporter.getInstance().reportSever(params);
    }

    /**
     * Sends upType 24 to both sinks. It is only reached through notifyShowTimeOut, which checks
     * canReportData.
     */
    private void reportShowTimeOut() {
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=24";
        ChildConfigs.ServerReporter.getInstance().reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 24);
    }

    /**
     * Ids above 10000 are reduced by integer division by 100 before the comparison, so 64205 is
     * treated as 642. When the result is 642 or 244, the persisted UNITY_IS_SHOW_FLAG is set to
     * true.
     */
    private void setUnityShowFlag() {
        int platId = getAdPlatId();
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (platId == 642 || platId == 244) {
            SharedPreferencesUtil.getInstance().setBoolean(UNITY_IS_SHOW_FLAG, true);
        }
    }

    /**
     * Empty hook that a subclass may override.
     */
    public void addFullScreenView() {
    }

    /**
     * Uses getGameParam rather than the per-slot getGameValueParam used by the show events.
     */
    public void adsOnInsertCloseNewEvent() {
        if (!canReportData) return;
        HashMap<String, Object> params = createBaseNewEvent();
        if (!TextUtils.isEmpty(AdConfigManager.ChildConfigManager.getInstance().mInterName)) {
            params.put("inter_name", AdConfigManager.ChildConfigManager.getInstance().mInterName);
        }
        params.putAll(ChildConfigs.GameParamManager.getInstance().getGameParam(adzConfig.adzCode));
        StatisticHelper.trackEvent("insert_close", params, new int[]{1, 4});
    }

    /**
     * @param eventType 事件下标，仅 3、4、5 会上报
     */
    public void adsOnNewEvent(int eventType) {
        adsOnNewEvent(eventType, 0);
    }

    /**
     * @param eventType 事件下标，仅 3、4、5 会上报
     * @param reClick   0-首次点击 1-再次点击
     */
    public void adsOnNewEvent(int eventType, int reClick) {
        // Any other index is dropped silently, including 0 and 1, which reportRequestAd and
        // reportRequest pass.
        if (eventType != 3 && eventType != 4 && eventType != 5) {
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent();
        params.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        // Clicks (index 3) carry the reClick marker, the creative id and the slot's game values.
        // Indexes 4 and 5 carry StatisticInfo's default params instead.
        if (eventType == 3) {
            params.put("reClick", reClick);
            params.put("creative_id", creativeId);
            AdUtils.AdLog.LogD("dbt_ad_click creativeId : " + creativeId);
            params.putAll(ChildConfigs.GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode));
        } else {
            params.putAll(StatisticInfo.getInstance().getDefaultParams());
        }
        StatisticHelper.trackEvent(AdEvents.EventCodes.EVENT_NAMES[eventType], params, new int[]{1, 4});
    }

    /**
     * @param eventType 事件下标
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public void adsOnNewEventError(int eventType, int errorCode, String errorMsg) {
        // Request-failure events (index 6) are skipped while StatisticInfo is disabled. Show
        // errors (index 7) have no such check.
        if (eventType == 6 && !StatisticInfo.getInstance().isEnable()) {
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent();
        params.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        params.put("adzErrorCode", errorCode);
        params.put("adzErrorMsg", errorMsg);
        params.putAll(StatisticInfo.getInstance().getDefaultParams());
        StatisticHelper.trackEvent(AdEvents.EventCodes.EVENT_NAMES[eventType], params, new int[]{1, 4});
    }

    /**
     * Returns false instead of throwing when either config is missing. Otherwise the platform's
     * timesLimit string and the counters kept by setNumCount decide.
     */
    public boolean canShowFourLimit() {
        if (adzConfig == null || adPlatConfig == null) {
            return false;
        }
        return AdUtils.ShowCountManager.getInstance().canReqMaxNum(adzConfig, adPlatConfig.timesLimit, getAdPlatId());
    }

    /**
     * The class declaration has no implements Cloneable, so Object.clone throws here unless a
     * subclass implements it, and this method then returns null. On success the copy is shallow:
     * it shares winPriceMap, the listeners, the configs and the timer with the original.
     */
    @Override
    public Object clone() {
        AdPlatformAdapter o = null;
        try {
            o = (AdPlatformAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public abstract void finish();

    /**
     * 广告平台 的广告分组ID
     */
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    /**
     * 广告百分比
     */
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * 广告平台ID
     */
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * 广告价格：竞价时为竞价价格，否则优先取 SDK 价格，再取配置价格
     */
    public Double getAdPrice() {
        // Bidding adapters return biddingPrice even when it is 0. Otherwise a positive SDK eCPM
        // wins over the configured price; for example, SDK 0 with config 1.2 gives 1.2.
        if (isBidding()) {
            return biddingPrice;
        } else {
            double videoEcpm = getSDKPrice();
            if (videoEcpm > 0) {
                return videoEcpm;
            } else {
                return adPlatConfig.price;
            }
        }
    }

    /**
     * 广告优先级
     */
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    /**
     * 优先级+百分比+平台ID
     */
    public double getAdPriorityPercent() {
        // Priority and percent dominate, and the platform id adds a small fraction that breaks
        // ties. For example, priority 2, percent 0.5 and platId 642 give 250 + 0.000642 =
        // 250.000642.
        return ((adPlatConfig.priority + adPlatConfig.percent) * 100) + adPlatConfig.platId / 1000000D;
    }

    /**
     * 返回竞价类型
     *
     * @return 竞价类型
     */
    public AdsBidType getBiddingType() {
        return this.bidType;
    }

    public int getCostomSkipOutTime() {
        return 0;
    }

    public int getLosePlat() {
        return this.losePlat;
    }

    public double getLosePrice() {
        return this.losePrice;
    }

    public int getParentId() {
        return 0;
    }

    public int getReqOutTime() {
        return reqOutTime;
    }

    /**
     * The custom value is compared with the raw rotaTimeout but returned unscaled, while
     * rotaTimeout itself is returned multiplied by 1000. For example, custom 0 with rotaTimeout 5
     * gives 5000, and custom 8000 gives 8000.
     */
    public int getRotaTimeOut() {
        int costomSkipOutTime = getCostomSkipOutTime();
        int rotaTimeout = adPlatConfig.rotaTimeout;
        if (costomSkipOutTime > rotaTimeout) {
            return costomSkipOutTime;
        }
        return rotaTimeout * 1000;
    }

    public double getSDKPrice() {
        return 0;
    }

    public long getShowBannerTime() {
        return showBannerTime;
    }

    public Double getShowNumPercent() {
        return 0D;
    }

    /**
     * The raw config value is passed through ShowTimeManager, which decides the final number.
     */
    public int getShowOutTime() {
        return AdUtils.ShowTimeManager.getInstance().getShowOutTime(adPlatConfig.showOutTime);
    }

    public int getState() {
        return mState;
    }

    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }

    public boolean getStateStart() {
        return mState == STATE_START;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public int getSubPlat() {
        return 0;
    }

    public abstract boolean handle(int type);

    public BidModels.BidRequest handleBidder() {
        return null;
    }

    /**
     * True for every bidType other than WTF, including the default set by setBiddingType.
     */
    public boolean isBidding() {
        return bidType != AdsBidType.WTF;
    }

    public boolean isCacheRequest() {
        return true;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public boolean isLoadBidBanner() {
        return isLoadBidBanner;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isRequestAndLoad() {
        // True only for client-side (C2S) bidding that is not a preload bid; isPreLoadBid is false
        // unless overridden.
        return AdsBidType.C2S == bidType && !isPreLoadBid();
    }

    public abstract void notifyClickAd();

    /**
     * 竞胜上报
     *
     * @param burl      Deliver Notice Url
     * @param showPrice 展示价格
     */
    public void notifyAdDisplay(final String burl, final double showPrice) {
        // Runs on the thread pool so the network send stays off the caller's thread.
        // ${AUCTION_PRICE} is replaced with showPrice × 1000, formatted by NumberUtils, and an
        // empty or null URL sends nothing.
        ThreadUtils.ThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String noticeUrl = burl;
                if (!TextUtils.isEmpty(noticeUrl)) {
                    if (noticeUrl.contains("${AUCTION_PRICE}")) {
                        noticeUrl = noticeUrl.replace("${AUCTION_PRICE}", NumberUtils.formatPrice(Double.valueOf(showPrice * 1000), ""));
                    }
                    UrlUtils.UrlSender.send(noticeUrl, 2500);
                }
            }
        });
    }

    public abstract void notifyRequestAdFail(String msg);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int errorCode, String errorMsg);

    /**
     * Counts a high bid under index 1, then reports upType 15.
     */
    public void notifyBidPriceHeigh() {
        setNumCount(1);
        reportBidPriceHeigh();
    }

    /**
     * Counts a bid request under index 0, then reports upType 17 when canReportBidding allows it.
     */
    public void notifyBidPriceRequest() {
        setNumCount(0);
        reportBidPriceRequest();
    }

    /**
     * 竞价结果 通知竞胜以及竞败者
     *
     * @param win         是否竞胜
     * @param nUrl        竞胜通知地址
     * @param lUrl        竞败通知地址
     * @param winnerPrice 竞胜价格
     * @param loseReason  竞败原因
     */
    public void notifyDisplayWinner(final boolean win, final String nUrl, final String lUrl, final double winnerPrice, final String loseReason) {
        // A winner's nUrl is sent unchanged. A loser's lUrl gets ${AUCTION_SEAT_ID} replaced with
        // loseReason and ${AUCTION_PRICE} replaced with winnerPrice × 1000, so a winner price of
        // 0.5 is formatted from 500.
        ThreadUtils.ThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String url;
                if (win) {
                    url = nUrl;
                } else {
                    url = lUrl;
                    if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_SEAT_ID}")) {
                        url = url.replace("${AUCTION_SEAT_ID}", loseReason);
                    }

                    if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_PRICE}")) {
                        url = url.replace("${AUCTION_PRICE}", NumberUtils.formatPrice(Double.valueOf(winnerPrice * 1000), ""));
                    }

                }
                if (!TextUtils.isEmpty(url)) {
                    UrlUtils.UrlSender.send(url, 1000);
                }
            }
        });
    }

    /**
     * Sends the SHOW_TIMEOUT statistics event and the upType 24 report together, but only while
     * canReportData is true.
     */
    public void notifyShowTimeOut() {
        if (canReportData) {
            adsOnNewEvent(AdEvents.EventCodes.SHOW_TIMEOUT);
            reportShowTimeOut();
        }
    }

    /**
     * 重新设置广告位与广告平台配置
     *
     * @param adzConfig    广告位
     * @param adPlatConfig 广告平台
     */
    public void reSetConfig(AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig) {
        // Replaces both references without copying or null checks. Reports made afterwards use the
        // new slot and platform ids.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * The same price string is appended to the query report and parsed back into a double for the
     * map report. Both reports carry the slot's game value params and upType 22.
     */
    public void reportAdvPrice(String showPrice, int priceType) {
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&showPrice=" + showPrice + "&priceType=" + priceType + "&upType=22" + ChildConfigs.ServerReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        AdUtils.AdLog.LogE("DAUAdsAdapter reportPrice : " + replaceSafeString);
        ChildConfigs.ServerReporter.getInstance().reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        hashMap.putAll(ChildConfigs.GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode));
        hashMap.put("showPrice", NumberUtils.toDouble(showPrice));
        hashMap.put("priceType", priceType);
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 22);
    }

    /**
     * Map-only report that carries no query-string counterpart. isSubPlat and pPlatId are added
     * only when both are non-zero.
     */
    public void reportBidPriceRequest(int platId, int adzPlat, String adIdVals, int isSubPlat, int pPlatId) {
        if (!canReportBidding) return;
        HashMap<String, Object> hashMap = getReportHasMapParam(platId, adzPlat, adIdVals);
        if (isSubPlat != 0 && pPlatId != 0) {
            hashMap.put("isSubPlat", isSubPlat);
            hashMap.put("pPlatId", pPlatId);
        }
        reportEventSever(hashMap, 17);
    }

    /**
     * priceError is appended to the query string as-is and also stored in the map report, both
     * under upType 19.
     */
    public void reportBidPriceRequestFail(String priceError) {
        if (!canReportBidding) return;
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=19&priceError=" + priceError;
        reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        hashMap.put("priceError", priceError);
        reportEventSever(hashMap, 19);
    }

    public void reportBidPriceRequestSuccess() {
        if (!canReportBidding) return;
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=18";
        reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 18);
    }

    /*************** report ******************/
    public void reportClick() {
        // The first click after a show sends the full upType 4 report plus the click event, and
        // closes the gate. Later clicks only send the click event with reClick 1 and return, so
        // the interstitial click level advances once per show.
        if (canReportClick) {
            HashMap<String, Object> hashMap = getReportHasMapParam();
            canReportClick = false;
            String posString = "";
            if (adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_BANNER) {
                // Only banners carry a click position. getBannerClickPos returns "" unless a
                // subclass overrides it.
                posString = "&pos=" + getBannerClickPos();
                hashMap.put("pos", getBannerClickPos());
            }
            String params = getReportParam();
            String replaceSafeString = "";
            replaceSafeString = params + ChildConfigs.ServerReporter.getInstance().getGameParam() + "&upType=4" + posString;
            reportSever(replaceSafeString);
            hashMap.putAll(ChildConfigs.GameParamManager.getInstance().getGameParam());
            setChildConfigParam(hashMap);
            reportEventSever(hashMap, 4);
            adsOnNewEvent(3);
        } else {
            adsOnNewEvent(3, 1);
            return;
        }
        if (adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_INTERS) {
            this.handleAdsLevel(UserAppHelper.curApp(), "inters_click_level");
        }
    }

    /**
     * The click is counted and the listener called before the canReportData check, so host
     * callbacks still fire when reporting is off.
     */
    public void reportClickAd() {
        setNumCount(3);
        if (mReaAdListener != null) {
            mReaAdListener.ClickCallBack();
        }
        if (!canReportData) {
            return;
        }
        reportClick();
    }

    public String getBannerClickPos() {
        return "";
    }

    /**
     * @param itstCloseTime 插屏关闭时间
     */
    public void reportIntersClose(int itstCloseTime) {
        if (!canReportData) return;
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=13&itstCloseTime=" + itstCloseTime;
        reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        hashMap.put("itstCloseTime", itstCloseTime);
        reportEventSever(hashMap, 13);
    }

    /**
     * Measures from startRequestTime for cache requests and from startRotaRequestTime otherwise.
     * For example, 3456 ms formats as "3.5" in the query string, while the map keeps the unrounded
     * 3.456, and anything over 300 s is capped.
     */
    public void reportRequest() {
        double fillTime;
        if (isCacheRequest()) {
            fillTime = (System.currentTimeMillis() - startRequestTime) / 1000D;
        } else {
            fillTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000D;
        }
        fillTime = fillTime > limitTime ? limitTime : fillTime;
        String fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=2&fillTime=" + fillTimeStr;
        reportSever(replaceSafeString);
        adsOnNewEvent(1);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        hashMap.put("fillTime", fillTime);
        reportEventSever(hashMap, 2);
    }

    /**
     * The timestamp and the error gate are set before the canReportData check, so fill times and
     * failure handling stay correct even when request reports are off.
     */
    public void reportRequestAd() {
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        if (!canReportData) return;
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=1";
        reportSever(replaceSafeString);
        adsOnNewEvent(0);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 1);
    }

    /**
     * The listener hears about every failure, but the rest runs once per request because of the
     * gate. The error is recorded in ErrorManager even when reporting is off, and the upType 23
     * report is sent only when the REPORT_REQUEST_AD_FAIL config string parses as true.
     */
    public void reportRequestAdFail(String msg) {
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(false);
        }
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        AdUtils.ErrorManager.getInstance().addError(getAdPlatId(), msg);
        if (!canReportData) {
            return;
        }
        if (NumberUtils.getBoolean(ConfigReader.getString("REPORT_REQUEST_AD_FAIL"), false)) {
            double backTime;
            if (isCacheRequest()) {
                backTime = (System.currentTimeMillis() - startRequestTime) / 1000D;
            } else {
                backTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000D;
            }
            backTime = backTime > limitTime ? limitTime : backTime;
            String backTimeStr = String.format(Locale.US, "%.1f", backTime);
            String params = getReportParam();
            String replaceSafeString = "";
            replaceSafeString = params + "&upType=23&backTime=" + backTimeStr;
            reportSever(replaceSafeString);
            HashMap<String, Object> hashMap = getReportHasMapParam();
            hashMap.put("backTime", backTime);
            reportEventSever(hashMap, 23);
        }
        adsOnNewEventError(6, 0, msg);
    }

    /**
     * Opens the show-error gate before anything else, so a later reportShowAdError can be sent
     * even when canReportData is false at this point.
     */
    public void reportRequestAdScucess() {

        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
        if (!canReportData) {
            return;
        }
        reportRequest();
    }

    /**
     * Opens the click and video-complete gates for this show and overwrites winPriceMap with
     * 8-decimal strings. For example, price 1.5 becomes "1.50000000", and the default losePlat is
     * sent as "-1". The same values feed the upType 3 query string and the map report.
     */
    public void reportShow(String showType, int requestType) {
        canReportClick = true;
        canReportVideoCompleted = true;
        HashMap<String, Object> hashMap = getReportHasMapParam();
        String winPrice = String.format(Locale.US, "%.8f", getAdPrice());
        String losePrice = String.format(Locale.US, "%.8f", getLosePrice());
        String losePlat = String.valueOf(getLosePlat());
        winPriceMap.put("winPrice", winPrice);
        winPriceMap.put("losePrice", losePrice);
        winPriceMap.put("losePlat", losePlat);
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + ChildConfigs.ServerReporter.getInstance().getGameValueParam(adzConfig.adzCode) + "&upType=3" + "&winPrice=" + winPrice + "&losePrice=" + losePrice + "&losePlat=" + losePlat;
        reportSever(replaceSafeString);
        hashMap.putAll(ChildConfigs.GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode));
        hashMap.putAll(winPriceMap);
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 3);
        double showPrice = getShowPrice();
        // 保存用户价值
        if (isCanReportWFUserValueGroup() || isBidding()) {
            saveUserValueGroupPrice(showPrice);
        }
        // Purchase and upType 22 price reports are sent only for cache requests with a positive
        // show price.
        if (isCacheRequest() && showPrice > 0) {
            reportAdvAppPurchase(showPrice);
            reportAdvShowPrice(showPrice);
        }
        if (adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_INTERS) {
            this.handleAdsLevel(UserAppHelper.curApp(), "inters_show_level");
        }
        // Banners get no show statistics event. Interstitials and SPLASH2 slot codes get
        // insert_show, and every other type gets the generic show event.
        if (adzConfig.adzType != AdConstants.AdTypes.ADS_TYPE_BANNER) {
            if (adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_INTERS || (!TextUtils.isEmpty(adzConfig.adzCode) && adzConfig.adzCode
                    .startsWith("SPLASH2"))) {
                adsOnInsertShowNewEvent();
            } else {
                adsOnAdShowNewEvent();
            }

        }
    }

    /**
     * A banner counts its show only the first time on this instance, while other ad types count
     * every show. Counting also reopens the per-show click counter.
     */
    public void reportShowAd(String showType, int requestType) {
        if (adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_BANNER) {
            if (!isBannerShow) {
                isBannerShow = true;
                setNumCount(2);
            }
        } else {
            setNumCount(2);
        }
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }
        if (!canReportData) {
            return;
        }
        // The persisted flag is written only when reporting is enabled, just before the show
        // report.
        setUnityShowFlag();
        reportShow(showType, requestType);
    }

    /**
     * Runs at most once per successful request, since reportRequestAdScucess or
     * reportWaterFallSuccess must reopen the gate first.
     */
    public void reportShowAdError(int errorCode, String errorMsg) {
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        if (!canReportData) {
            return;
        }
        adsOnNewEventError(7, errorCode, errorMsg);
    }

    /**
     * Called by the timeout task. It is not gated by canReportData, so upType 10 is always sent
     * when the timer fires.
     */
    public void reportTimeOutFail() {
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + "&upType=10";
        reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 10);
    }

    /**
     * One-shot per show: it sends upType 16 with game params and statistics event 5. For video
     * slots, each completion also advances the persisted "video_click_level" counter.
     */
    public void reportVideoComplete() {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        String params = getReportParam();
        String replaceSafeString = "";
        replaceSafeString = params + ChildConfigs.ServerReporter.getInstance().getGameParam() + "&upType=16";
        AdUtils.AdLog.LogD("reportVideoComplete CompleteType : " + "&upType=16");
        reportSever(replaceSafeString);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        hashMap.putAll(ChildConfigs.GameParamManager.getInstance().getGameParam());
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 16);
        adsOnNewEvent(5);

        if (adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_VIDEO) {
            this.handleAdsLevel(UserAppHelper.curApp(), "video_click_level");
        }
    }

    /**
     * Leaves canReportVideoCompleted open when canReportData is false, so a later call can still
     * report if reporting is turned on in between.
     */
    public void reportVideoCompletedAd() {
        if (!canReportVideoCompleted) {
            return;
        }
        if (!canReportData) {
            return;
        }
        reportVideoComplete();
    }

    /**
     * Opens the show-error gate and reports success to the listener without sending any request
     * report.
     */
    public void reportWaterFallSuccess() {
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
    }

    public void resetBidShowNumCount() {

    }

    /**
     * Stores the price against the slot's ad type in EcpmManager.
     */
    public void saveUserValueGroupPrice(double price) {
        AdUtils.EcpmManager.getInstance().saveEcpmValue(adzConfig.adzType, price);
    }

    /**
     * 设置 横幅 广告侦听器
     *
     * @param adListener
     */
    public void setBannerReadAdListener(BannerAdListener adListener) {
        readBannerAdListener = adListener;
    }

    /**
     * 设置 广告 竞价价格
     *
     * @param price 广告竞胜价格
     */
    public void setBidAdPrice(double price) {
        this.biddingPrice = price;
    }

    /**
     * 设置 广告 的竞价类型
     *
     * @param bidType 广告的竞价类型
     */
    public void setBiddingType(AdsBidType bidType) {
        this.bidType = bidType;
    }

    /**
     * Sub-platform ids are added only when both getSubPlat and getParentId are non-zero; with the
     * defaults here, both are 0.
     */
    public void setChildConfigParam(HashMap<String, Object> hashMap) {
        int isSubPlat = getSubPlat();
        int pPlatId = getParentId();
        if (isSubPlat != 0 && pPlatId != 0) {
            hashMap.put("isSubPlat", isSubPlat);
            hashMap.put("pPlatId", pPlatId);
        }
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * @param floorPrice 底价
     */
    public void setFloorPrice(String floorPrice) {
        this.floorPrice = NumberUtils.toDouble(floorPrice);
    }

    public void setLoadBidBanner(boolean isLoadBidBanner) {
        this.isLoadBidBanner = isLoadBidBanner;
    }

    public void setLosePlat(int losePlat) {
        this.losePlat = losePlat;
    }

    public void setLosePrice(double losePrice) {
        this.losePrice = losePrice;
    }

    /**
     * 记录广告计数
     *
     * @param codeIndex 0-竞价请求 1-竞价高价 2-展示 3-点击
     */
    public void setNumCount(int codeIndex) {
        // 每次展示后只记录一次点击
        if (codeIndex == 3) {
            if (!isCanAddNumClickCount) return;
            isCanAddNumClickCount = false;
        }
        if (codeIndex == 2) {
            isCanAddNumClickCount = true;
            // Video, interstitial and splash shows get an extra counter keyed
            // "<adzId>_<platId>_2", which the four-limit check can consult.
            boolean isFourLimit = adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_VIDEO || adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_INTERS ||
                    adzConfig.adzType == AdConstants.AdTypes.ADS_TYPE_SPLASH;
            if (isFourLimit) {
                AdUtils.ShowCountManager.getInstance().setNumCount(adzConfig.adzId + "_" + getAdPlatId() + "_" + codeIndex);
            }
        }
        // Per-platform and per-slot counters are kept only when the matching timesLimit is
        // non-empty and not "0,0,0,0". Keys look like "<adzType>_<adzId>_<platId>_<code>" and
        // "<adzType>_<adzId>_all_<code>".
        if (!TextUtils.isEmpty(adPlatConfig.timesLimit) && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            AdUtils.ShowCountManager.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_" + getAdPlatId() + "_" + codeIndex);
        }
        if (!TextUtils.isEmpty(adzConfig.timesLimit) && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            AdUtils.ShowCountManager.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_all_" + codeIndex);
        }
    }

    public void setReaAdListener(AdEventListener mReaAdListener) {
        this.mReaAdListener = mReaAdListener;
    }

    public void setReqOutTime(int aidcRequestTimeout) {
        this.reqOutTime = aidcRequestTimeout;
    }

    /**
     * Marks the start of a rotation request. reportRequest and reportRequestAdFail measure from
     * here when isCacheRequest is false.
     */
    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public void setShowTime(long time) {
        showBannerTime = time;
    }

    public void setStateStart() {
        mState = STATE_START;
    }

    public void startShowAd() {
    }

    /**
     * 开始计时请求广告的超时时间
     * 按照 reqOutTime 来计时
     */
    public void startTimer() {
        // Uses reqOutTime, so setReqOutTime must come first to change it.
        startTimer(reqOutTime);
    }

    /**
     * 开始计时请求广告的超时时间
     *
     * @param time 请求超时时间
     */
    public void startTimer(int time) {
        // 开启请求超时器
        if (time < 0) {
            // A negative time logs and returns before the gates are cleared or any timer is
            // started. Zero is accepted and fires almost at once.
            AdUtils.AdLog.LogE("startTimer time < 0");
            return;
        }
        // Closing every one-shot gate stops a show, click or error from an earlier cycle from
        // reporting after a new request starts.
        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;
        // shutdownNow on the previous executor cancels its pending timeout, so only the newest
        // timer can fire. Each call builds a fresh single-thread scheduler.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(new Runnable() {

            @Override
            public void run() {
                // Runs on the scheduler's thread, not the caller's. The order is flag, upType 10
                // report, notifyRequestAdFail, then the subclass hook.
                isTimeOut = true;
                reportTimeOutFail();
                notifyRequestAdFail("requestTimeOut");
                requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    public void stopLoad() {
    }

    /**
     * Cancels the pending timeout and drops the executor. If it isn't called before the timeout
     * elapses, the task in startTimer fires even after a successful load.
     */
    public void stopTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    public void switchRootView(View view) {
    }

    public abstract void requestTimeOut();

    /**
     * BACK 按钮事件
     *
     * @return 是否拦截返回键
     */
    public boolean onBackPressed() {
        // Returns false, meaning the back key is not intercepted, unless a subclass overrides it.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract void onPause();

    public abstract void onResume();

    /**
     * 竞价结果回调
     *
     * @param bidResult 竞价结果
     */
    public void onBidResult(BidModels.BidResult bidResult) {
    }

    public void receiveBidResult(boolean success, double price, String msg, Map<String, Object> params) {
    }

    public boolean canShowLoad() {
        return true;
    }

    public boolean isPreLoadBid() {
        return false;
    }

    /**
     * ClickCallBack comes from reportClickAd and ShowCallBack from reportShowAd. ReqCallBack
     * receives true from reportRequestAdScucess and reportWaterFallSuccess, and false from
     * reportRequestAdFail.
     */
    public interface AdEventListener {
        public void ClickCallBack();

        public void ReqCallBack(Boolean result);

        public void ShowCallBack();
    }

    /**
     * Instances are stored by setBannerReadAdListener in the volatile readBannerAdListener field;
     * this class itself makes no calls on it.
     */
    public interface BannerAdListener {
        public void BannerReqCallBack(boolean reqSuccess);

        public void BannerShowCallBack();
    }


}
