/*
 * Each milestone becomes a new event with at most one property and is passed to
 * StatisticHelper.trackEvent. Only the retention report keeps state: a stored day that stops it
 * from repeating.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.common.act.WelcomeActHelper;
import com.common.common.utils.DayCounter;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * Milestone reports of the app's run, sent as new events.
 */
public class ReportHelper {
    private static final String TAG = "COM-ReportHelper";

    public static void onWelcomeFinish() {
        LogUtil.d(TAG, "welcome_finish");
        report("welcome_finish", null, null);
    }

    /**
     * The welcome page was released before it finished.
     */
    public static void onWelcomeRelease(WelcomeActHelper helper, int readyState) {
        LogUtil.d(TAG, "welcome_release readyState:" + readyState);
        report("welcome_release", "ready_state", readyState);
    }

    /**
     * The launch day (1 = the install day), once a day.
     */
    public static void reportRetention(Context context) {
        int day = DayCounter.getInstance().getLaunchDay(context);
        // The day is stored as a string and compared with the last one sent. Example: with "1"
        // stored and launch day 2, it stores "2" and reports day=2; a second call that day finds
        // "2" and sends nothing. The day is stored before the report goes out.
        if (!String.valueOf(day).equals(SharedPreferencesUtil.getInstance().getString("report_retention_day", ""))) {
            SharedPreferencesUtil.getInstance().setString("report_retention_day", String.valueOf(day));
            report("retention", "day", day);
        }
    }

    public static void recordRunLevel(int level) {
        report("run_level", "level", level);
    }

    public static void onDayTwoStart(Context context) {
        report("day_two_start", null, null);
    }

    public static void onDayThreeStart(Context context) {
        report("day_three_start", null, null);
    }

    public static void onPlayTenMinutes(Context context) {
        report("play_ten_minutes", null, null);
    }

    public static void onPlayFortyMinutes(Context context) {
        report("play_forty_minutes", null, null);
    }

    public static void onAppsFlyerInit(Context context) {
        report("appsflyer_init", null, null);
    }

    /**
     * A null key gives an empty map, so events such as welcome_finish carry no property of their
     * own; a value is put as given, even when it is null.
     */
    private static void report(String event, String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        if (key != null) {
            params.put(key, value);
        }
        StatisticHelper.trackEvent(event, params, 1);
    }
}
