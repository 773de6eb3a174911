/*
 * Declares the GDPR consent service. It has an init call; queries for region, stored consent and
 * whether ads or data use are allowed; and two entry points that run the consent flow at launch or
 * inside the app. Both entry points answer through a NewGDPRDelegate.
 */
package com.common.route.privacy;

import android.content.Context;

public interface GDPRProvider {
    void init(Context context);

    boolean locationInEeaOrUnknown();

    int getGDPRStateCode(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean isSatisfiedGDPREngagement();

    void setUmpResultListener(UmpResultListener listener);

    boolean isUseUmp();

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int appearScene, String adModelName, NewGDPRDelegate delegate);

    boolean canUsePrivacyDataInEEA(Context context);

    boolean isShowingGDPRDialog();

    boolean isAlreadyAgreedGDPR();
}
