/*
 * Declares the attribution calls: SDK start, named events with or without a value map, revenue,
 * next-day start, online-time events by time or level, and a manual session start.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * The attribution provider AppsFlyerStatistic hands its calls to.
 */
public interface AppsFlyerProvider {
    void initSDK(Application context, boolean delay);

    void onEventOnLineTime(Long liveTime, int step);

    void onEventRevenue(Application context, Float amount, String contentType, String contentId, String currency);

    void onEventNextDayStart(Context context);

    void onEvent(Application context, String eventName);

    void onEvent(Application context, String eventName, Map<String, Object> eventValues);

    void onEventOnLineTimeNum(int level);

    void manualStartLogSession();
}
