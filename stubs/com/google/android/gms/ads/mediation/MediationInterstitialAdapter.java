/* Stand-in for the Google Mobile Ads SDK (stubs/): a legacy mediation interstitial adapter (the type only). */
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
