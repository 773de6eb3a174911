/*
 * Routes app analytics to several back ends: StatisticsAgent and StatisticsReporter for counted,
 * labelled and duration events, EventSender and AttributionEventReport for property events, and
 * AppsFlyerStatistic plus a platform-4 ConfigHelper for attribution. Property events flow from
 * trackJsonEvent or trackSimpleEvent into trackEvent, which strips the "att" flag. From there they
 * go to trackNewEvent, which filters, renames and dispatches them by platform number through
 * matchesLevel. init sets up the back ends, and AppsFlyer events sent before it are dropped. The
 * foreground and background handlers share a timestamp in TimestampCache to measure time spent in
 * the background, and several lifecycle and game-level hooks only write a debug log.
 */
package com.common.common.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleySingleton;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.TimestampCache;
import com.google.gson.Gson;
import adevents.AdEventMapper;
import session.SessionTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper {
    /**
     * Decides whether a platform number is selected. A null or empty list, or a single 0, selects
     * all platforms; otherwise the level must appear in the list. For platforms (1, 4), levels 1
     * and 4 give true and level 3 gives false, while (0, 3) selects only 0 and 3 because 0 is
     * special only when it is alone.
     */
    public static boolean matchesLevel(int level, int... platforms) {
        if (platforms == null || platforms.length == 0 || (platforms.length == 1 && platforms[0] == 0)) {
            return true;
        }
        for (int p : platforms) {
            if (level == p) return true;
        }
        return false;
    }

    public static void onGameLevelStart(String levelId) {
        logDebug("统计SDK-游戏等级开始");
    }

    public static void trackEvent(String eventId, HashMap<String, Object> properties, int... platforms) {
        boolean isAttribute = false;
        // The "att" entry is read as a boolean (default false) and removed from the caller's map,
        // so it decides attribution routing but is never sent as an event property.
        if (properties != null && properties.containsKey("att")) {
            isAttribute = NumberUtils.toBoolean(properties.get("att"), false);
            properties.remove("att");
        }
        trackNewEvent(eventId,properties,isAttribute,platforms);
    }

    public static void init(Context context, ExecutorService executor) {
        // New statistics: Init with Application context
        logDebug("统计SDK初始化(Application)");
        // Both counting back ends share the application's Volley request queue and the caller's
        // executor.
        StatisticsAgent.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executor);

        com.common.common.statistic2.StatisticsReporter.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executor);

        // The delay flag comes from config and is passed to the provider's initSDK;
        // AppsFlyerStatistic.init also opens its event guard.
        boolean delay = com.common.common.ConfigHelper.getBoolean("delayReportStatistic", false);
        AppsFlyerStatistic.init(UserAppHelper.curApp(), delay);
        EventSender.init(UserAppHelper.curApp());
        new InstallTracker().trackInstall(context);
        AttributionEventReport.getInstance().start();
    }

    public static void onEventName(Context ctx, String content) {
        logDebug("统计SDK-事件统计：" + content);
        StatisticsAgent.recordEventOnce(content);
    }

    public static void onEventWithLabel(Context context, String key, String label) {
        logDebug("统计SDK-事件统计：" + key + ",label:" + label);
        StatisticsAgent.recordEventWithLabel(key, label);
    }

    public static void onEnterForeground(Context context) {
        logDebug("统计SDK进入前台");
        if(com.common.common.ConfigHelper.getBoolean("onAppEnterForegroundReportDayStart", false))
            reportRetention(UserAppHelper.curApp());

        // The timestamp is written by onBackground: for a stored 1000 and a current time of 6000,
        // the event carries background_duration 5000 ms. Before the first background there is no
        // timestamp and a plain event is sent; platform 0 selects every platform.
        Long strBackgroundTime = TimestampCache.getInstance().getLong("app_background");
        HashMap<String,Object> prop = new HashMap<>();
        if(strBackgroundTime != null){
            prop.put("background_duration", System.currentTimeMillis() - strBackgroundTime);
            trackEvent("app_foreground", prop, 0);
        }
        else{
            trackSimpleEvent("app_foreground", 0);
        }
        onEventWithLabel(context,"app", "app_foreground");
    }

    public static void onPurchaseItem(String item, int count, double price) {
        logDebug("统计SDK-购买道具:" + item + ", number:" + count + ", price" + price);
    }

    public static void onDuration(Context context,String key, int ms){
        logDebug("统计SDK-时长统计：" + key + ",ms:" + ms);
        StatisticsAgent.recordDurationOnly(key, ms);
    }

    /**
     * Retention goes to three back ends in turn; the AppsFlyer part is dropped if
     * AppsFlyerStatistic.init has not run.
     */
    public static void reportRetention(Context app) {
        logDebug("统计SDK-上报留存");
        ReportHelper.reportRetention(app);
        AppsFlyerStatistic.onNextDayStart(app);
        SessionTracker.getInstance().reportRetention(app);
    }

    protected static void logInfo(String msg){
        LogUtil.info("COM-StatisticHelper", msg);
    }

    public static void trackNewEvent(String eventId, HashMap<String, Object> properties, boolean isAttribute, int... platforms) {
        // With no properties, the call is retried through trackSimpleEvent with an empty map,
        // which comes back here non-null; isAttribute is not carried over and becomes false.
        if(properties==null){
            logDebug("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            trackSimpleEvent(eventId, platforms);
            return;
        }
        // Filtered events and ad-show events are dropped before any side effects, including the
        // AdsManagerHelper calls below.
        if(!EventFilter.getInstance().passes(eventId,properties,platforms)) {
            logDebug("统计SDK-新统计：" + eventId + " [SET FILTER], properties:" + properties.toString());
            return;
        }

        if (AdEventMapper.isAdShowEvent(eventId, properties)) {
            logDebug("统计SDK-新统计：AdShowEvent ：" + eventId + " [SET FILTER], properties:" + properties.toString());
            return;
        }

        // All later steps and back ends use the mapped name, not eventId.
        String mappedEventId = AdEventMapper.mapEventName(eventId, properties);

        if(TextUtils.equals("app_launch", mappedEventId)){
            logInfo("统计SDK-新统计：" + mappedEventId + ", properties:" + properties.toString()+ ". isAttribute:" + isAttribute);
        }
        else{
            logDebug("统计SDK-新统计：" + mappedEventId + ", properties:" + properties.toString()+ ". isAttribute:" + isAttribute);
        }

        // A "start" event tells AdsManagerHelper which game was entered; if game_name is missing,
        // the JSONException is printed and the event is still dispatched below.
        if ("start".equals(mappedEventId)) {
            try {
                JSONObject params = new JSONObject(properties);
                String gameName = params.getString("game_name");
                LogUtil.log("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if("game_start".equals(mappedEventId) || "game_continue".equals(mappedEventId)){
            // For game_start and game_continue, mode_level is passed along with the event name; a
            // missing key is handled as for start.
            try {
                JSONObject params = new JSONObject(properties);
                String modelLevel = params.getString("mode_level");
                LogUtil.log("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + modelLevel);
                AdsManagerHelper.getInstance().modeLevel(mappedEventId, modelLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Attribution back ends get the event only when isAttribute is true and their platform
        // number (3 for AppsFlyer, 4 for ConfigHelper) is selected.
        if (isAttribute) {//归因
            if(matchesLevel(3, platforms)) {
                AppsFlyerStatistic.onEventWithMap(mappedEventId, properties);
            }
            if(matchesLevel(4, platforms)) {
                ConfigHelper.onEventWithMap(mappedEventId, properties);
            }
        }

        // Platform 1 is the regular statistics path and runs whatever isAttribute is; Gson
        // serializes the properties to JSON for EventSender.
        if(matchesLevel(1, platforms)) {
            EventSender.sendEvent(mappedEventId, new Gson().toJson(properties));//统计
            AttributionEventReport.getInstance().reportEvent(mappedEventId, properties);
        }
    }

    public static void onPurchase(Float amount, String contentType, String contentId, String currency) {
        logDebug("统计SDK-上报购买信息：" + amount + ",contentType:" + contentType + ",contentId:" + contentId+"," + "currency:" + currency);
        // Revenue is reported only in non-debug builds, and channels whose name contains "google"
        // are skipped.
        if(!LogUtil.isDebug()){
            String channel= ChannelHelper.getInstance().getChannel();
            if(!TextUtils.isEmpty(channel) && channel.contains("google")) {
                LogUtil.log("COM-StatisticHelper","google play not report af event");
            } else{
                AppsFlyerStatistic.onRevenue(amount,contentType,contentId, currency);
            }
        }
    }

    public static void onAppRunLevel(int level) {
        logDebug("统计SDK-App使用时长等级:" + level);
        ReportHelper.recordRunLevel(level);
        AppsFlyerStatistic.onOnLineTimeLevel(level);
        SessionTracker.getInstance().recordRunLevel(level);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("level", level);
        // With isAttribute true and platforms (1, 4), the event reaches ConfigHelper and platform
        // 1 but not AppsFlyer; AppsFlyer already received the level from onOnLineTimeLevel above.
        trackNewEvent("app_run_level", properties, true, 1, 4);
    }

    public static void onActivityCreate(Activity context) {
        logDebug("统计SDK初始化(GameAct)");
    }

    public static void onBackground(Context context) {
        logDebug("统计SDK进入后台");
        StatisticsAgent.getInstance().onAppBackground();
        com.common.common.statistic2.StatisticsReporter.getInstance().onBackground();

        HashMap<String, Object> props = new HashMap<>();
        // The background event carries the last event EventFilter recorded plus its parameters;
        // putAll runs after last_event is set, so a parameter with that same key replaces it.
        String lastEvent = EventFilter.getInstance().getLastEvent();
        HashMap<String, Object> lastProps = EventFilter.getInstance().getLastParams();
        if(lastEvent != null) {
            props.put("last_event", lastEvent);
            if(lastProps != null) {
                props.putAll(lastProps);
            }
        }
        trackEvent("app_background", props, 0);
        onEventWithLabel(context,"app", "app_background");

        // Stored after the event is sent, so the next onEnterForeground can compute
        // background_duration from it.
        TimestampCache.getInstance().putLong("app_background", System.currentTimeMillis());
    }

    public static void trackJsonEvent(String category, String properties, int... platforms) {
        try {
            Gson gson = new Gson();
            HashMap<String, Object> paramMap = new HashMap<>();
            // A string that is not a JSON object throws; the catch prints the stack trace and the
            // event is dropped.
            JSONObject json = new JSONObject(properties);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Gson converts nested objects and arrays into plain maps and lists, so the later
                // Gson serialization writes them as JSON; top-level values are kept as org.json
                // returns them.
                paramMap.put(key, value instanceof JSONObject || value instanceof JSONArray ? gson.fromJson(value.toString(), Object.class) : value);
            }
            trackEvent(category, paramMap, platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onGameLevelComplete(String levelId) {
        logDebug("统计SDK-游戏等级完成");
    }

    public static void onDurationWithLabel(Context context,String key, String label, int duration, int maxTime) {
        logDebug("统计SDK-时长统计：" + key + ",label:" + label + ",ms:" + maxTime);
        StatisticsAgent.recordDurationEvent(key, label, duration, maxTime);
    }

    public static void onGameLevelFail(String levelId) {
        logDebug("统计SDK-游戏等级失败");
    }

    public static void onPause(Activity activity) {
        logDebug("统计SDK-onPause");
    }

    public static void onEventCount(Context context, String key, String label, int n) {
        logDebug("统计SDK-事件统计：" + key + ",label:" + label + ",n:" + n);
        StatisticsAgent.recordEvent(key, label, n);
    }

    public static void trackSimpleEvent(String eventId, int... platforms) {
        // trackEvent can remove entries from the map it receives, so a fresh mutable HashMap is
        // passed.
        trackEvent(eventId, new HashMap<String,Object>(), platforms);
    }

    public static void onEventNum(Context context,String key, int n) {
        logDebug("统计SDK-事件统计：" + key + ",n:" + n);
        StatisticsAgent.recordEventCount(key, n);
    }

    public static void onEventParams(Context context,String eventId, HashMap<String, Object> map) {
        logDebug("统计SDK-事件统计：" + eventId + ",param:" + map.toString());
        // Unlike trackEvent, this sends straight to EventSender, with no filtering, name mapping,
        // platform selection or attribution.
        EventSender.sendEvent(eventId, new Gson().toJson(map));
    }

    public static void onPageStart(String page) {
        logDebug("统计SDK-页面开始");
    }

    public static void onResume(Activity activity) {
        logDebug("统计SDK-onResume");
    }

    public static void onOrderedEvent(String key, String label) {
        logDebug("统计SDK-顺序事件：" + key + ",label:" + label);
        com.common.common.statistic2.StatisticsReporter.onEvent(key, label);
    }

    public static void onPageEnd(String page) {
        logDebug("统计SDK-页面结束");
    }

    protected static void logDebug(String msg){
        LogUtil.log("COM-StatisticHelper", msg);
    }

    /**
     * app在线时长
     */
    public static void onAppDuration(Long liveTims, int DTIME) {
        logDebug("统计SDK-获取App使用时长：" + liveTims);
        // Only the AppsFlyer back end receives online time here, and it drops the value before
        // AppsFlyerStatistic.init has run.
        AppsFlyerStatistic.onOnLineTime(liveTims, DTIME);
    }

    public static void setDebugMode(boolean debug) {
        logDebug("设置Debug模式:"+debug);
    }
}
