/* Stand-in for the Google Mobile Ads SDK (stubs/): where a mediated banner reports its clicks and impressions. */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
    void reportAdClicked();

    void reportAdImpression();
}
