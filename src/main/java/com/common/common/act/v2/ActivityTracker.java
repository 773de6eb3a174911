package com.common.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

import app.gdpr.PrivacyHelper;
import ads.manager.AdsManagerAdv;

/**
 * Follows the app's activities: the one resumed, and the app's foreground and background (the
 * count of started activities), which it reports to the statistics and the privacy gate. While in the foreground it
 * adds the play time to the preference "liveTime" (seconds) every minute and reports it.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Used both as the delay between ticks and as the seconds each tick adds, so a tick every 60 s
     * adds 60 to liveTime.
     */
    static final int PLAY_STEP_SECONDS = 60;
    /**
     * Until start replaces it, this instance is registered for no callbacks, so getCurrentContext
     * on it returns null.
     */
    private static ActivityTracker instance = new ActivityTracker(null);

    private final Application app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak so the tracker does not keep a resumed activity alive; get() returns null once it is
     * gone.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private int started;
    private boolean wasInBackground;
    /**
     * True when the last stop was a configuration change, so the next start is the same activity
     * coming back and not a return from the background.
     */
    private boolean turning;
    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
            // Kept as a string in seconds; e.g. a stored "120" becomes "180" after one tick.
            long liveTime = NumberUtils.toInt(prefs.getString("liveTime", "0"), 0) + PLAY_STEP_SECONDS;
            prefs.setString("liveTime", String.valueOf(liveTime));
            StatisticHelper.onAppDuration(liveTime, PLAY_STEP_SECONDS);
            // Reschedules itself; only the background branch of onActivityStopped ends the chain.
            handler.postDelayed(this, PLAY_STEP_SECONDS * 1000L);
        }
    };

    private ActivityTracker(Application app) {
        this.app = app;
    }

    /**
     * Starts following the app's activities (the app's start calls it).
     */
    public static void start(Application app) {
        instance = new ActivityTracker(app);
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * The resumed activity, null when none.
     */
    public Context getCurrentContext() {
        return current.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a start from zero counts as entering the foreground; the count still rises when the
        // start follows a configuration change.
        if (started++ == 0 && !turning) {
            StatisticHelper.onEnterForeground(app);
            PrivacyHelper.setAppEnterBackgroundState(false);
            // The first foreground of the process shows no hot splash; only a return after a
            // background does.
            if (wasInBackground) {
                AdsManagerAdv.getInstance().showHotSplash();
            }
            // The first tick comes a full minute after entering the foreground.
            handler.postDelayed(playTick, PLAY_STEP_SECONDS * 1000L);
        }
        turning = false;
    }

    /**
     * An activity recreated for a new configuration (a turned screen) does not take the app to the background.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Set before the count drops, because the next onActivityStarted reads it.
        turning = activity.isChangingConfigurations();
        // The started > 0 guard keeps the count from going below zero on a stop with no matching
        // start.
        if (started > 0 && --started == 0 && !turning) {
            handler.removeCallbacks(playTick);
            StatisticHelper.onBackground(app);
            PrivacyHelper.setAppEnterBackgroundState(true);
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Another activity may already be resumed; clearing only when the paused one is current
        // keeps that one.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
