package com.common.common.statistic;

import android.content.Context;

import prefs.InstallReferrerPref;

/**
 * Records the install once: sends "app_install" and keeps the install referrer (none is
 * readable in this build, so it is kept as "").
 */
public class InstallTracker {

    public void trackInstall(Context context) {
        InstallReferrerPref referrer = EventSender.installReferrer();
        // A stored empty referrer marks the install as recorded, so app_install goes once; before
        // EventSender.init there is no store and nothing is sent.
        if (referrer != null && referrer.get() == null) {
            referrer.set("");
            StatisticHelper.trackSimpleEvent("app_install", 1);
        }
    }
}
