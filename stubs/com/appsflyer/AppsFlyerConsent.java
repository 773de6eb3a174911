// Stand-in for the AppsFlyer SDK (not served on Maven Central): the consent given to the SDK.
package com.appsflyer;

public class AppsFlyerConsent {

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent();
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent();
    }
}
