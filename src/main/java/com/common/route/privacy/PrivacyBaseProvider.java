/*
 * Declares the privacy gate and the document pages. It has queries on whether user info may be
 * collected and whether the privacy pages should show. It also has calls that open the privacy,
 * terms and filing pages, plus setters for a temporary agreement and the background state.
 */
package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

/**
 * The privacy gate and the privacy and terms documents.
 */
public interface PrivacyBaseProvider {
    boolean allowCollectUserInfo();

    void enableTempAlreadyAgree();

    boolean getOccasionLimitation();

    void gotoAppFilingGovWeb();

    void gotoPrivacyForeign(Activity activity);

    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    void gotoTermsServiceForeign(Activity activity);

    boolean isAllowCollectUserInfoNorLogError();

    boolean isShowForeignPrivacy(Context context);

    boolean isShowPrivacy(Context context);

    void openPrivacyActivity(Activity activity, String title, boolean isPrivacy);

    void openPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl);

    void setAppEnterBackgroundState(boolean state);
}
