/*
 * Gathers identity and attribution values from three places: the app id from the local settings
 * through ConfigHelper, the user id from DeviceInfo, and the AppsFlyer values from the shared
 * preferences file. One eagerly made instance backs both the instance methods and the static
 * forms.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.ConfigHelper;

/**
 * The app id (local setting "appId"), the user id, and the attribution values AppsFlyerTracker
 * keeps in the preferences.
 */
public class AppAttribution {
    private static final AppAttribution instance = new AppAttribution();

    public static AppAttribution getInstance() {
        return instance;
    }

    public String getAppId() {
        return ConfigHelper.getString("appId", "");
    }

    public String getDbtId() {
        return DeviceInfo.getDefaultUserId();
    }

    /**
     * The Context argument of these static forms is not read; each one answers from the shared
     * instance or the preferences file.
     */
    public static String getAppId(Context context) {
        return instance.getAppId();
    }

    public static String getSdkDbtId(Context context) {
        return instance.getDbtId();
    }

    public static String getAfId(Context context) {
        return pref("APPSFLY_ID");
    }

    public static String getCampaign(Context context) {
        return pref("AF_CAMPAIGN");
    }

    public static String getSiteId(Context context) {
        return pref("AF_SITE_ID");
    }

    public static String getMedia(Context context) {
        return pref("AF_MEDIA_SOURCE");
    }

    /**
     * A key that was never stored reads as the empty string, so these getters give "" rather than
     * null before the values are saved.
     */
    private static String pref(String key) {
        return SharedPreferencesUtil.getInstance().getString(key, "");
    }
}
