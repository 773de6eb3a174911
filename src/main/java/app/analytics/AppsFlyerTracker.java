/*
 * Starts the AppsFlyer SDK at most once per process, but only after the device filters pass. It
 * then takes the SDK's conversion callbacks and sends in-app events to the SDK and to the app's
 * statistics helpers. init keeps the delay flag and the Application, runs checkImei and then
 * checkPadFilter, and calls startAppsFlyer only if both return true; startAppsFlyer configures the
 * SDK, sets initialized and calls startSdk. onConversionDataSuccess fills the public attribution
 * fields, decodes them, writes them to preferences and sets user properties. The gated reports and
 * the delay-ending paths (onUserDuration, triggerDelayReport) share the afStarted, dayStartPending
 * and delayReported flags, and the delay-ending paths must set afStarted before replaying a held
 * day-start.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.ConfigReader;
import app.gdpr.GdprHelper;
import performance.PerfTracker;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.statistic.ReportHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.AttributionUtil;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceInfo;
import com.common.common.utils.InitCallbacks;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.OverseasUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton that starts the AppsFlyer SDK, receives its conversion callbacks, stores the
 * attribution fields in preferences and sends in-app events. When started with a delay, the gated
 * reports stay off until the play time passes the delay or triggerDelayReport runs.
 */
public class AppsFlyerTracker implements AppsFlyerConversionListener, AppsFlyerProvider {

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static AppsFlyerTracker _obj = null;
    private static final Object _lock = new Object();
    /**
     * Derived once by decrypt and then reused; while it is empty, each decrypt call tries to
     * derive it again.
     */
    private String decryptKey = null;
    private final String secretKey = "YOUR_AES_KEY";
    /**
     * Used as the IV both when decryptKey is derived and when a token is decrypted.
     */
    private final String secretIv = "0000000000000000";

    /**
     * Attribution fields filled by onConversionDataSuccess. mediaSource, campaign, siteId,
     * isFirstLaunch, status and channel are URL-decoded; adset, adsetId, ad and adId keep the
     * values as received.
     */
    public String mediaSource;
    public String campaign;
    public String siteId;
    public String isFirstLaunch;
    public String status;
    public String channel;
    public String adset;
    public String adsetId;
    public String ad;
    public String adId;
    /**
     * Filled lazily by getAfId from the SDK's UID.
     */
    public String afId;

    /**
     * Set by init before any check runs, and used as the context for preferences and for the
     * session log call; it stays null until init runs.
     */
    private Application app;
    /**
     * Set to true only in startAppsFlyer. If a filter rejects the device it stays false, so a
     * later init call runs the checks again, and they reread the saved filter states.
     */
    public boolean initialized = false;

    /**
     * Gate for reportDayStart, reportRevenue, reportTimeLevel and the play-time reports in
     * onUserDuration.
     */
    private boolean afStarted = false;
    /**
     * Set when reportDayStart is called before afStarted is true, so flushDelayedReports can
     * replay it once the delay ends.
     */
    private boolean dayStartPending;
    /**
     * Becomes true when the delay ends, through either onUserDuration or triggerDelayReport, so
     * the customer ID and session are sent at most once.
     */
    private boolean delayReported = false;
    private boolean delayEnabled = false;
    /**
     * Makes the timing sample in onConversionDataSuccess close at most once per instance, even
     * when the callback arrives more than once.
     */
    private boolean performanceReported = false;
    /**
     * Null means the online switch has not been read yet; checkReportEnabled fills it on first
     * use.
     */
    public Boolean reportEnabled;

    public AppsFlyerTracker() {
        initialized = false;
        delayReported = false;
        afStarted = false;
        delayEnabled = false;
    }

    /**
     * Calls the SDK only while the cache is empty, so an empty UID is fetched again on the next
     * call.
     */
    private String getAfId() {
        if (TextUtils.isEmpty(afId)) {
            afId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            AppsFlyerTracker.logDebug("af_id:" + afId);
        }
        return afId;
    }

    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * inner test keeps two threads that both passed the outer test from making two instances.
     */
    public static AppsFlyerTracker getInstance() {
        if (_obj == null) {
            synchronized (_lock.getClass()) {
                if (_obj == null) {
                    _obj = new AppsFlyerTracker();
                }
            }
        }
        return _obj;
    }

    /**
     * Decodes each field in place with its own try, so a malformed value (for example a lone "%")
     * keeps its received form and the other fields still decode. For example, "spring%20sale"
     * becomes "spring sale", and "+" also turns into a space. Null or empty fields are skipped.
     */
    private void decodeAttributionFields() {
        if (!TextUtils.isEmpty(mediaSource)) {
            try {
                mediaSource = URLDecoder.decode(mediaSource, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(campaign)) {
            try {
                campaign = URLDecoder.decode(campaign, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(siteId)) {
            try {
                siteId = URLDecoder.decode(siteId, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(isFirstLaunch)) {
            try {
                isFirstLaunch = URLDecoder.decode(isFirstLaunch, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(status)) {
            try {
                status = URLDecoder.decode(status, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            try {
                channel = URLDecoder.decode(channel, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads "report_af_event_state" once and caches it. toInt defaults to 0, so a missing or
     * non-numeric value gives false, and any non-zero number such as "2" gives true.
     */
    private boolean checkReportEnabled(){
        if(reportEnabled == null){
            String reportValue = BaseActivityHelper.getOnlineConfigParams("report_af_event_state");
            reportEnabled = NumberUtils.toInt(reportValue,0) != 0;
        }
        return reportEnabled;
    }

    /**
     * Forwards to logInfo, so debug messages are written at info level under the same tag.
     */
    public static void logDebug(final String msg) {
        logInfo(msg);
    }

    static public void logConversion(final String msg) {
        InitCallbacks.logDebug("COM-AppsFlyerProvider", msg);
    }

    /**
     * Sends one event named after the channel, once per distinct channel value, and only when the
     * media source contains "googleadwords_int". For example, channel "Search" uses the flag key
     * "Appsflyer_Google_Search". The flag is written right after the send is queued, whether or
     * not delivery succeeds.
     */
    private void trackGoogleAdwords(Context ctx, String mediaSource, String channel) {
        if (mediaSource == null || channel == null) {
            return;
        }

        if (mediaSource.contains("googleadwords_int")) {
            if (!TextUtils.isEmpty(channel)) {
                String cacheKey = "Appsflyer_Google_" + channel;
                boolean isReported = getPrefs().getBoolean(app, cacheKey, false);
                if (!isReported) {
                    trackSimpleEvent(ctx, channel);
                    getPrefs().setBoolean(app, cacheKey, true);
                }
            }
        }
    }

    /**
     * Masks the screen-size bits of the layout, so both LARGE and XLARGE screens count as tablets.
     */
    private boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Does nothing outside overseas builds. With UMP the SDK reads the TCF data itself and no
     * explicit consent object is set. Otherwise EEA users get consent built from the two
     * GdprHelper answers, and everyone else gets the non-GDPR consent. Only triggerDelayReport
     * calls this.
     */
    private void setConsentData() {
        if (!OverseasUtil.isOverseas()) {
            logDebug("local is not in foreign,return !");
            return;
        }
        if (GdprHelper.useUmp()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            boolean hasConsentForDataUsage;
            boolean hasConsentForAdsPersonalization;
            AppsFlyerConsent afConsent;
            if (GdprHelper.isLocationInEea()) {
                hasConsentForDataUsage = GdprHelper.isEeaDataAllowed(UserApp.curApp());
                hasConsentForAdsPersonalization = GdprHelper.isAllowPersonalAds(UserApp.curApp());
                logDebug("In eea hasConsentForDataUsage = " + hasConsentForDataUsage + ", hasConsentForAdsPersonalization = " + hasConsentForAdsPersonalization);
                afConsent = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage, hasConsentForAdsPersonalization);
            } else {
                logDebug("Not in eea hasConsentForDataUsage ");
                afConsent = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(afConsent);
        }
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Replays a held day-start. It must run after afStarted is set to true; before that,
     * reportDayStart would only set the pending flag again.
     */
    private void flushDelayedReports() {
        if (dayStartPending) {
            reportDayStart(UserApp.curApp());
        }
    }

    /**
     * Static bridge used by the SDK listeners in trackEvent.
     */
    public static boolean isReportEnabled(AppsFlyerTracker tracker) {
        return tracker.checkReportEnabled();
    }

    /**
     * Runs only when the channel contains "google". It appends the AF ID tail to the saved
     * "google_api_ad_utm_source" value and hands the result to AttributionUtil; an empty saved
     * value saves nothing.
     */
    private void reportGoogleUtm() {
        String channel = ChannelHelper.getInstance().getChannel();
        if(!TextUtils.isEmpty(channel) && channel.contains("google")){
            String sourceName = getPrefs().getString("google_api_ad_utm_source","");
            if (!TextUtils.isEmpty(sourceName)) {
                AttributionUtil.saveUtmSource(UserAppHelper.curApp(), sourceName + AttributionUtil.getAfIdsTail(UserAppHelper.curApp()));
            }
        }
    }

    /**
     * Sets the combined ID property only when the head part is non-empty. The "user" property is
     * "Originals" when the status contains "Organic", "Purchasers" for any other non-empty status,
     * and "Unknow" when the status is empty.
     */
    private void reportInitInfo(String afStatus, String source, String campaignName, String site) {
        AppsFlyerTracker.logDebug("开始上报AF初始化信息到新事件统计");
        String idsHead = AttributionUtil.getAfIdsHead(this.app);
        String idsTail = AttributionUtil.getAfIdsTail(this.app);
        String idsMiddle = AttributionUtil.getAfIdsMiddle(this.app);
        if(!TextUtils.isEmpty(idsHead)){
            com.common.common.statistic.NewEventStatistic.setProperty("af_ids_compose", idsHead + idsMiddle + idsTail, 3);
        }

        AppsFlyerTracker.logDebug("开始上报AF初始化信息到Firebase");
        if (!TextUtils.isEmpty(afStatus)) {
            if (afStatus.contains("Organic")) {
                com.common.common.statistic.FirebaseStatistic.setUserProperty("user", "Originals");
            } else {
                com.common.common.statistic.FirebaseStatistic.setUserProperty("user", "Purchasers");
            }
        } else {
            com.common.common.statistic.FirebaseStatistic.setUserProperty("user", "Unknow");
        }

        // Joins the non-empty parts with "_": source "fb", an empty campaign and site "123" give
        // "fb_123", and three empty parts give "".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(source)) {
            builder.append(source);
        }
        if (!TextUtils.isEmpty(campaignName)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("_");
            }
            builder.append(campaignName);
        }
        if (!TextUtils.isEmpty(site)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("_");
            }
            builder.append(site);
        }
        com.common.common.statistic.FirebaseStatistic.setUserProperty("tuiguang", builder.toString());
    }

    /**
     * Builds the "af_callback" event and leaves out empty parameters. The error type goes in as an
     * int under "errotype" and is dropped if it doesn't parse. A message over 200 characters is
     * cut to its first 198.
     */
    private void sendAfCallback(String type, String status, String name, String errortype, String errorMsg) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            paramMap.put("status", status);
        }
        if (!TextUtils.isEmpty(name)) {
            paramMap.put("name", name);
        }
        if (!TextUtils.isEmpty(errortype)) {
            try {
                paramMap.put("errotype", Integer.parseInt(errortype));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            paramMap.put("error_msg", errorMsg.length() > 200 ? errorMsg.substring(0, 198) : errorMsg);
        }
        StatisticHelper.trackEvent("af_callback", paramMap, new int[]{1});
    }

    public static void notifyCallback(AppsFlyerTracker tracker, String type, String status, String name, String errortype, String errorMsg) {
        tracker.sendAfCallback(type, status, name, errortype, errorMsg);
    }

    public static void logInfo(final String msg) {
        InitCallbacks.logInfo("COM-AppsFlyerProvider", msg);
    }

    /**
     * Starts the SDK with the current activity context when one exists, otherwise with the
     * Application, and reports the start result as a "track_init" callback.
     */
    private void startSdk() {
        Context ctx = com.common.common.act.v2.ActivityTracker.getInstance().getCurrentContext();
        if (ctx == null) {
            ctx = app;
        }
        AppsFlyerLib.getInstance().start(ctx, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                notifyCallback(AppsFlyerTracker.this , "track_init" , "success" , null , null , null);
            }

            @Override
            public void onError(int code, @NonNull String message) {
                notifyCallback(AppsFlyerTracker.this , "track_init" , "fail" , null ,"" + code , message);
            }
        });
        // With the delay enabled, afStarted stays false. Day-start, revenue, time-level and
        // duration reports then return early until the delay ends (onUserDuration or
        // triggerDelayReport sets it).
        afStarted = !delayEnabled;
    }

    /**
     * Looks up the launch day from DayCounter and uses one preference flag per day. For example,
     * day 3 checks "appsflyer_3_day_start_key", sends "day_3_start" to AppsFlyer and Firebase,
     * calls onDayThreeStart and then sets the flag. Days outside 1..7 are never flagged, so each
     * call just logs again.
     */
    public void reportDayStart(Context ctx) {
        if (!afStarted) {
            dayStartPending = true;
            AppsFlyerTracker.logDebug("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        // Cleared here so that a replay from flushDelayedReports can't send the report twice.
        dayStartPending = false;
        int day = com.common.common.utils.DayCounter.getInstance().getLaunchDay(ctx);

        // Locale.ENGLISH keeps the digits in the key ASCII whatever the device locale.
        String keyOfReport = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", day);
        String keyValue = getPrefs().getString(app, keyOfReport, String.valueOf(false));
        if (!NumberUtils.toBoolean(keyValue, false)) {
            if (day >= 1 && day <= 7) {
                String event = String.format(Locale.ENGLISH, "day_%d_start", day);
                trackSimpleEvent(ctx, event);
                com.common.common.statistic.FirebaseStatistic.logEvent(event, new Bundle());
                if (day == 2) {
                    ReportHelper.onDayTwoStart(UserApp.curApp());
                } else if (day == 3) {
                    ReportHelper.onDayThreeStart(UserApp.curApp());
                }
                getPrefs().setString(app, keyOfReport, String.valueOf(true));
            } else {
                String msg = String.format(Locale.ENGLISH, "第%d天打开，不用上报", day);
                AppsFlyerTracker.logInfo(msg);
            }
        } else {
            String keyOfReported = String.format(Locale.ENGLISH, "%d日留存已经上报", day);
            AppsFlyerTracker.logInfo(keyOfReported);
        }
    }

    /**
     * Scales the amount by a proportion before sending it. The online value is used unless it
     * comes back as -1, which is NumberUtils' default for missing or unparsable input; then the
     * local config value is used, and 0.7 when that is absent or invalid. For example, amount 10
     * with no config sends af_revenue 7.0. amount must not be null because it is unboxed.
     */
    public void reportRevenue(Context ctx, Float amount, String contentType, String contentId, String currency) {
        if (!afStarted) {
            AppsFlyerTracker.logDebug("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }

        float rate = NumberUtils.toFloat(BaseActivityHelper.getOnlineConfigParams("revenue_proportion"),-1);
        if(rate == -1){
            String rateLocal = com.common.common.ConfigHelper.getString("revenue_proportion",null);
            if(rateLocal != null){
                try{
                    rate = Float.parseFloat(rateLocal);
                }catch (NumberFormatException e){
                    rate = 0.7f;
                }
            }else{
                rate = 0.7f;
            }
        }

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("af_revenue", amount * rate);
        params.put("af_content_type", contentType);
        params.put("af_content_id", contentId);
        params.put("af_currency", currency);

        trackEvent(ctx, "in_app_purchase", params);

        String msg = "Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + amount
                + "," + rate + "," + currency + ";";
        AppsFlyerTracker.logInfo(msg);
    }

    /**
     * A second call after a successful start returns at once, and the new delay flag is ignored.
     */
    public void init(Application ctx, boolean delayEnabled) {
        if (initialized) {
            logDebug("已经初始化AF直接返回");
            return;
        }
        this.delayEnabled = delayEnabled;
        this.app = ctx;
        String debugMsg = "AppsFlyer初始化,是否延时:" + delayEnabled;
        AppsFlyerTracker.logInfo(debugMsg);
        if (checkImei()) {
            if (checkPadFilter()) {
                startAppsFlyer(ctx);
            }
        }
    }

    /**
     * Always false in overseas builds, so there only triggerDelayReport can end the delay. The
     * delay is read in minutes from "g_startAFDelayTime", defaults to 4 and is compared in seconds
     * with the saved "liveTime". For example, "2.5" gives 150 seconds, and a liveTime of "160"
     * then returns true. liveTime has to hold an integer string for the parse.
     */
    public boolean isDelayFinished() {
        boolean result;
        if (OverseasUtil.isOverseas()) {
            return false;
        }

        String delayTimeOnline = ConfigReader.getString("g_startAFDelayTime");
        double delayTime = 4;
        if (!TextUtils.isEmpty(delayTimeOnline)) {
            try {
                Double delayTimeDouble = Double.valueOf(delayTimeOnline);
                logInfo("获取到在线参数配置的延时时长delayTime：" + delayTimeDouble);
                delayTime = delayTimeDouble;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delayTime *= 60;
        String liveTime = getPrefs().getString(app, "liveTime", "0");
        int liveTimeInt = Integer.valueOf(liveTime);
        if (liveTimeInt >= delayTime) {
            result = true;
        } else {
            result = false;
        }

        String debugInfo = "延时时长（秒）：" + delayTime + ",用户游戏时长（秒）：" + liveTime + "是否延时结束:" + result;
        logDebug(debugInfo);
        return result;
    }

    /**
     * Sends "af_level_achieved" with af_level, plus a plain event such as "time_level_5" for level
     * 5 to both AppsFlyer and Firebase.
     */
    public void reportTimeLevel(int timeLevel) {
        if (!afStarted) {
            AppsFlyerTracker.logDebug("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }

        Context context = UserApp.curApp();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", timeLevel);
        trackEvent(context, "af_level_achieved", eventValues);
        String keyStr = "time_level_" + timeLevel;
        trackSimpleEvent(context, keyStr);
        com.common.common.statistic.FirebaseStatistic.logEvent(keyStr, new Bundle());
        AppsFlyerTracker.logDebug("上报给AF服务器时长事件级：" + timeLevel);
    }

    /**
     * Each simple event carries the single value up=1.
     */
    public void trackSimpleEvent(Context ctx, String eventName) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("up", 1);
        trackEvent(ctx, eventName, eventValue);
    }

    /**
     * Passes at once for AppLocation 1, Android 10 and later, or a target SDK of at least 23.
     * Otherwise the state saved under the key is 0 (unchecked), 1 or 2. A valid IMEI stores 1. An
     * invalid one draws from 1..100: up to 40 stores 1, and 41..100 stores 2, which blocks start.
     * Because the result is stored, each device draws only once.
     */
    public boolean checkImei(){
        int appLocation = com.common.common.ConfigHelper.getInt("AppLocation", 0);
        if (appLocation == 1) {
            logInfo("国外App不检查imei");
            return true;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            logInfo("Andriod高于10系统，不需要过滤IMEI");
            return true;
        }
        try {
            int targetSdkVersion = UserApp.curApp().getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= 23) {
                logInfo("TargetSDK 大于23 不需要过滤IMEI");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String AF_IMEI_FAKE_KEY = "dbt_appsflyer_error_imei_user";
        int appsflyer_errorImei_user = getPrefs().getInt(app, AF_IMEI_FAKE_KEY, 0);
        if (appsflyer_errorImei_user == 0) {
            String imeiStr = DeviceInfo.getImei();
            boolean checkImeiResult = CommonUtil.checkIMEI(imeiStr);
            if (!checkImeiResult) {
                int random = CommonUtil.getRandom(1, 100);
                if (random <= 40) {
                    appsflyer_errorImei_user = 1;
                } else {
                    appsflyer_errorImei_user = 2;
                }
                getPrefs().setInt(app, AF_IMEI_FAKE_KEY, appsflyer_errorImei_user);
                logInfo("imei is error:" + imeiStr + ", random = " + random);
            } else {
                getPrefs().setInt(app, AF_IMEI_FAKE_KEY, 1);
            }
        }
        //2為被過濾用戶，1-正常用戶
        if (appsflyer_errorImei_user == 2) {
            AppsFlyerTracker.logInfo("IMEI号校验失败,不初始化AF");
            return false;
        }
        return true;
    }

    /**
     * Non-tablets always pass. A tablet draws once from 1..100: up to 60 is kept, 61..100 is
     * filtered. The saved state makes the result hold across launches.
     */
    public boolean checkPadFilter(){
        //進行平板的過濾
        if (isTablet(UserApp.curApp())) {
            int padUserState = 0;
            final String PAD_FILTER_KEY = "dbt_appsflyer_pad_filtered";
            padUserState = getPrefs().getInt(app, PAD_FILTER_KEY, 0);
            if (padUserState == 0) {
                int padRandom;
                padRandom = CommonUtil.getRandom(1, 100);
                AppsFlyerTracker.logInfo("平板用户-随机过滤用户随机数:" + padRandom);
                if (padRandom <= 60) {
                    padUserState = 1;
                } else {
                    padUserState = 2;
                }
                getPrefs().setInt(app, PAD_FILTER_KEY, padUserState);
            }
            if (padUserState == 2) {
                AppsFlyerTracker.logInfo("平板用户-被过滤了");
                return false;
            } else {
                AppsFlyerTracker.logInfo("平板用户-不被过滤");
            }
        }
        return true;
    }

    /**
     * Each play-time report fires when the total first reaches its mark within one step. With
     * BASE_PLAY_TIME 60, totals from 600 to 659 send the ten-minute report and totals from 2400 to
     * 2459 send the forty-minute one. These reports are not held while afStarted is false, so one
     * whose window passes during the delay is never sent.
     */
    public void onUserDuration(Long totalplaytime, int BASE_PLAY_TIME) {
        String userDuration = "AF获取用户时长：" + totalplaytime;
        AppsFlyerTracker.logInfo(userDuration);

        if ((60 * 10 > totalplaytime - BASE_PLAY_TIME) && (60 * 10 <= totalplaytime)) {
            if (afStarted) {
                AppsFlyerTracker.logInfo("游戏时长到10分钟尝试上报tt_register事件");
                ReportHelper.onPlayTenMinutes(UserApp.curApp());
            }
        }

        if ((60 * 40 > totalplaytime - BASE_PLAY_TIME) && (60 * 40 <= totalplaytime)) {
            if (afStarted) {
                AppsFlyerTracker.logInfo("游戏时长到40分钟尝试上报tt_register事件");
                ReportHelper.onPlayFortyMinutes(UserApp.curApp());
            }
        }

        // The assignment stores each isDelayFinished result, so the check repeats on every call
        // until it returns true; after that, short-circuiting stops calling it. Unlike
        // triggerDelayReport, this path does not call setConsentData.
        if (delayEnabled && !delayReported && (delayReported = isDelayFinished())) {
            AppsFlyerTracker.logInfo("延时上报结束");
            String id = DeviceInfo.getUserId(false) + "|" + AttributionUtil.getInstance().getIdSuffix();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(id, app);
            // As in triggerDelayReport: the gated reports start and a held day-start goes out.
            afStarted = true;
            flushDelayedReports();
        }

    }

    /**
     * A null context drops the event with only a log entry. The send result is reported as an
     * "af_callback" only when checkReportEnabled is true.
     */
    public void trackEvent(Context ctx, String eventName, Map<String, Object> eventValue) {
        if (ctx == null) {
            AppsFlyerTracker.logDebug("AF事件上报,ctx为空");
            return;
        }

        AppsFlyerLib.getInstance().logEvent(ctx, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if (isReportEnabled(AppsFlyerTracker.this)) {
                    notifyCallback(AppsFlyerTracker.this , "send_event" , "success" , eventName , null , null);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                if (isReportEnabled(AppsFlyerTracker.this)) {
                    notifyCallback(AppsFlyerTracker.this , "send_event" , "fail" , eventName ,"" + code , message);
                }
            }
        });

        AppsFlyerTracker.logDebug("AF事件上报：" + eventName + (eventValue != null ? ",param" + eventValue.toString() : ""));
    }

    /**
     * Only logged; deep-link attribution data is not stored.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        AppsFlyerTracker.logInfo("onAppOpenAttribution:  " + map);
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        AppsFlyerTracker.logInfo("onAttributionFailure:  " + errorMessage);
    }

    /**
     * Still saves the Google UTM source, so it is recorded even without attribution data.
     */
    @Override
    public void onConversionDataFail(String errorMessage) {
        reportGoogleUtm();
        AppsFlyerTracker.logInfo("onInstallConversionFailure:  " + errorMessage);
    }

    /**
     * Copies the known keys into the fields and skips null values, so such a key leaves its field
     * as it was.
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        AppsFlyerTracker.logConversion("onInstallConversionDataLoaded:  " + conversionData);

        for (String attrName : conversionData.keySet()) {
            if (conversionData.get(attrName) != null) {
                if ("media_source".equals(attrName)) {
                    mediaSource = conversionData.get(attrName).toString();
                } else if ("campaign".equals(attrName)) {
                    campaign = conversionData.get(attrName).toString();
                } else if ("af_siteid".equals(attrName)) {
                    siteId = conversionData.get(attrName).toString();
                } else if ("is_first_launch".equals(attrName)) {
                    isFirstLaunch = conversionData.get(attrName).toString();
                } else if ("af_status".equals(attrName)) {
                    status = conversionData.get(attrName).toString();
                } else if ("af_channel".equals(attrName)) {
                    channel = conversionData.get(attrName).toString();
                } else if ("adset".equals(attrName)) {
                    adset = conversionData.get(attrName).toString();
                } else if ("adset_id".equals(attrName)) {
                    adsetId = conversionData.get(attrName).toString();
                } else if ("af_ad".equals(attrName)) {
                    ad = conversionData.get(attrName).toString();
                } else if ("af_ad_id".equals(attrName)) {
                    adId = conversionData.get(attrName).toString();
                }
            }
        }

        // A non-empty saved "service_appsflyer_data" value overrides the media source taken from
        // the SDK.
        String mediaSourceFromFirebase = getPrefs().getString("service_appsflyer_data", "");
        if(!TextUtils.isEmpty(mediaSourceFromFirebase)){
            mediaSource = mediaSourceFromFirebase;
        }

        // An empty media source with status "Organic" in any letter case becomes "organic".
        if (TextUtils.isEmpty(mediaSource) && "Organic".equalsIgnoreCase(status)) {
            mediaSource = "organic";
        }
        // Decoding runs before the Google check and the preference writes, so both see decoded
        // values.
        decodeAttributionFields();
        //谷歌的广告上报逻辑
        trackGoogleAdwords(app, mediaSource, channel);

        // Writes nine keys; isFirstLaunch and channel are kept only in the fields.
        getPrefs().setString(app, "AF_MEDIA_SOURCE", mediaSource);
        getPrefs().setString(app, "AF_CAMPAIGN", campaign);
        getPrefs().setString(app, "APPSFLY_ID", getAfId());
        getPrefs().setString(app, "AF_SITE_ID", siteId);
        getPrefs().setString(app, "AF_STATUS", status);
        getPrefs().setString(app, "AF_ADSET", adset);
        getPrefs().setString(app, "AF_AD", ad);
        getPrefs().setString(app, "AF_ADSET_ID", adsetId);
        getPrefs().setString(app, "AF_AD_ID", adId);

        reportInitInfo(status, mediaSource, campaign, siteId);

        // Closes the timing sample that startAppsFlyer opened with logStartTotal under the same
        // name.
        if (!performanceReported) {
            logInfo("结束AF性能事件【performance_AF_INIT_TIME】时间统计");
            PerfTracker.logPostFirst("af_callback");
            performanceReported = true;
        } else {
            logInfo("已经上报AF性能事件，单次启动只上报一次");
        }

        reportGoogleUtm();
    }

    /**
     * The key is derived once. The token is reversed and then AES-decrypted with the cached key
     * and secretIv. Any exception returns "", so callers treat an empty result as a failure.
     */
    public String decrypt(String token) {
        try {
            if (TextUtils.isEmpty(decryptKey)) {
                decryptKey = com.common.common.utils.AesUtil.decrypt(secretKey, secretIv,null);
            }
            return new String(com.common.common.utils.AesUtil.decrypt(CommonUtil.getReverseString(token), decryptKey, secretIv));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * For channels without "google", turns off the SDK's own IMEI and Android ID collection and
     * passes in the DeviceInfo values instead, and on API levels above 28 also turns on OAID
     * collection. A null channel changes nothing.
     */
    public void configCollection(){
        String curChannel = ChannelHelper.getInstance().getChannel();
        if (curChannel != null) {
            if(!curChannel.contains("google")){
                AppsFlyerLib.getInstance().setCollectIMEI(false);
                AppsFlyerLib.getInstance().setCollectAndroidID(false);
                AppsFlyerLib.getInstance().setImeiData(DeviceInfo.getImei());
                AppsFlyerLib.getInstance().setAndroidIdData(DeviceInfo.getAndroidId());
                if (Build.VERSION.SDK_INT > 28) {
                    AppsFlyerLib.getInstance().setCollectOaid(true);
                }
            }
        }
    }

    /**
     * Opens the timing sample first, so it covers configuration, start and the conversion
     * callback.
     */
    public void startAppsFlyer(Application ctx) {
        logInfo("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        PerfTracker.logStartTotal("af_callback");

        String debugKey = "APPSFLYER_ID";
        // Config "APPSFLYER_ID" takes priority. An empty configured value falls back to the
        // decrypted token.
        String configValue = com.common.common.ConfigHelper.getString(debugKey, decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5"));
        if (TextUtils.isEmpty(configValue)) {
            configValue = decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        }

        // A non-empty "af_route_host" overrides the SDK host; it has to be set before init.
        String afHostRaw = BaseActivityHelper.getOnlineConfigParams("af_route_host");
        String afHost = NumberUtils.toStr(afHostRaw,"");
        if (!TextUtils.isEmpty(afHost)) {
            InitCallbacks.logInfo("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", afHost);
        } else {
            InitCallbacks.logInfo("COM-AppsFlyerProvider", "Default af route host make effects!");
        }
        // Registers this object as the conversion listener, so the conversion callbacks above land
        // here.
        AppsFlyerLib.getInstance().init(configValue, this, ctx);

        configCollection();

        boolean debug = UserApp.isDebugVersion() || InitCallbacks.isDebugMode();
        if (debug) {
            logInfo("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // With the delay, the SDK waits for a customer user ID, which setCustomerIdAndLogSession
        // supplies when the delay ends. Without it, the ID "userId|suffix" is set right away.
        if (delayEnabled) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            String tgId = DeviceInfo.getDefaultUserId() + "|" + AttributionUtil.getInstance().getIdSuffix();
            AppsFlyerLib.getInstance().setCustomerUserId(tgId);
        }

        ReportHelper.onAppsFlyerInit(UserApp.curApp());
        // This is set before start, so a later init call returns early even if start fails.
        initialized = true;
        startSdk();
    }

    /**
     * Works only while the delay is enabled and has not ended. Consent is set before the session
     * is logged, and afStarted is set before the flush so that the held day-start is actually
     * sent. Otherwise it only logs both flags.
     */
    public void triggerDelayReport() {
        AppsFlyerTracker.logDebug("调用主动触发延时");
        if (delayEnabled && !delayReported) {

            setConsentData();

            String id = DeviceInfo.getUserId(false) + "|" + AttributionUtil.getInstance().getIdSuffix();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(id, app);

            afStarted = true;
            delayReported = true;

            logDebug("主动触发延时结束....");

            flushDelayedReports();
        } else {
            logDebug("主动触发延时结束失败...delayReport.>" + delayEnabled + "<....isDelayDone>"+delayReported);
        }
    }

    // AppsFlyerProvider: the calls of AppsFlyerStatistic, handed to the members above.
    @Override
    public void initSDK(Application context, boolean delay) {
        init(context, delay);
    }

    @Override
    public void onEventOnLineTime(Long liveTime, int step) {
        // The step is passed on as BASE_PLAY_TIME, which sets the width of the play-time windows.
        onUserDuration(liveTime, step);
    }

    @Override
    public void onEventRevenue(Application context, Float amount, String contentType, String contentId, String currency) {
        reportRevenue(context, amount, contentType, contentId, currency);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        reportDayStart(context);
    }

    @Override
    public void onEvent(Application context, String eventName) {
        trackSimpleEvent(context, eventName);
    }

    @Override
    public void onEvent(Application context, String eventName, Map<String, Object> eventValues) {
        trackEvent(context, eventName, eventValues);
    }

    @Override
    public void onEventOnLineTimeNum(int level) {
        reportTimeLevel(level);
    }

    @Override
    public void manualStartLogSession() {
        // Ends the delay manually through triggerDelayReport.
        triggerDelayReport();
    }
}
