package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

/**
 * Stand-in for Google's User Messaging Platform (not on Maven Central). Its consent form comes
 * from Google's servers, which are not here: the launcher flow completes at once (scene 0,
 * result 1, no form needed) and the privacy options form is only logged. Region and consent
 * come from the same sources as GDPRHelper.
 */
public class UmpHelper {
    private static final String TAG = "UmpHelper";
    private static final UmpHelper instance = new UmpHelper();

    public static UmpHelper getInstance() {
        return instance;
    }

    public boolean isLocationInEur(Context context) {
        return GDPRHelper.inEea();
    }

    public boolean getUserConsent(Context context) {
        return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
    }

    /** The form's results: no form is shown here, so none comes. */
    public void setUmpResultListener(UmpResultListener listener) {
    }

    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        if (delegate != null) {
            delegate.onComplete(0, 1, "UMP: no consent form");
        }
    }

    public void showPrivacyOptionsForm(Context context) {
        Log.d(TAG, "privacy options form (Google's, not here)");
    }
}
