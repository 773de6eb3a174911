package com.common.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.LogUtil;

import java.util.HashMap;

import config.ConfigReader;

/**
 * Per-activity work of the pages (v2) and the main activity.
 */
public class BaseActivityHelper {
    private static final String TAG = "COM-BaseActivityHelper";
    /**
     * MainActAppCompat.onActivityResult takes this request code as the comment flow's result.
     */
    public static final int REQUEST_COMMENT = 119;

    /**
     * The v2 counterpart of MainActAppCompat.initMainAct: the pages' activity is the main act.
     */
    public void init(Activity activity) {
        // The main act is set before onAppStart and before the statistics see the activity.
        UserAppHelper.getInstance().setMainAct(activity);
        UserApp.curApp().onAppStart();
        StatisticHelper.onActivityCreate(activity);
    }

    public static void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume " + activity);
        StatisticHelper.onResume(activity);
    }

    public static void onPause(Activity activity) {
        LogUtil.d(TAG, "onPause " + activity);
        StatisticHelper.onPause(activity);
    }

    /**
     * Opens this app's page in the store for a rating.
     */
    public static void showCommentForResult(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_COMMENT);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(TAG, "no store app: " + e);
        }
    }

    /**
     * The online parameter, "" when absent.
     */
    public static String getOnlineConfigParams(String key) {
        return ConfigReader.getString(key);
    }

    /**
     * A new event, to every statistics platform.
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        StatisticHelper.trackEvent(eventId, params);
    }

    /** The status bar's height in pixels (0 when the system has none). */
    public static int getStatusBarHeight(android.content.Context context) {
        // A result of 0 means the platform has no such resource. Example: a 24dp height on a
        // 3.0-density screen gives 72 pixels.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
