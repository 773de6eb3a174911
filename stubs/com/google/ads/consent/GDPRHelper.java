package com.google.ads.consent;

import android.content.Context;

import com.common.common.ConfigHelper;

import consent.ConsentStore;

/**
 * Stand-in for the Google consent SDK's GDPR helper (not on Maven Central). The device's region
 * and the consent the SDK holds come from local settings (a JVM system property overrides them):
 * "consent.inEea" (true/false) and "consent.status" (a ConsentStatus name). Once the user has
 * chosen on the consent pages (kept by consent.ConsentStore), the consent follows that choice:
 * PERSONALIZED with personalised ads allowed, NON_PERSONALIZED without. The launcher flag is kept
 * in the app's preferences.
 */
public class GDPRHelper {
    private static final String LAUNCHER_FLAG = "consent_launcher_shown";
    private static final GDPRHelper instance = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return instance;
    }

    static boolean inEea() {
        return ConfigHelper.getBoolean("consent.inEea", false);
    }

    static ConsentStatus status(Context context) {
        ConsentStore store = ConsentStore.getInstance();
        if (store.getStateCode(context) > 0) {
            return store.isPrivacyAccepted(context) ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
        }
        return ConsentStatus.valueOf(ConfigHelper.getString("consent.status", ConsentStatus.UNKNOWN.name()));
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return inEea();
    }

    public int getGDPRConsentStatus(Context context) {
        return status(context).ordinal();
    }

    /**
     * Personalised ads: outside the EEA, or with the user's personalised consent.
     */
    public boolean isAllowShowPersonalAds(Context context) {
        return !inEea() || status(context) == ConsentStatus.PERSONALIZED;
    }

    /**
     * The ad SDKs may start with the user's data: outside the EEA, or once the user answered.
     */
    public boolean needInitSDK(Context context) {
        return !inEea() || status(context) != ConsentStatus.UNKNOWN;
    }

    /**
     * The region is asked for until the launcher consent was given.
     */
    public boolean needRequestGDPRInfo(Context context) {
        return getCanLauncherActShowFlag(context);
    }

    public void saveLauncherActShowFlag(Context context) {
        prefs(context).edit().putBoolean(LAUNCHER_FLAG, true).apply();
    }

    public boolean getCanLauncherActShowFlag(Context context) {
        return !prefs(context).getBoolean(LAUNCHER_FLAG, false);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_consent", Context.MODE_PRIVATE);
    }
}
