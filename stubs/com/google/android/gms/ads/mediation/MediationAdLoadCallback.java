/* Stand-in for the Google Mobile Ads SDK (stubs/): how a mediation adapter hands its loaded ad (or its failure) to the SDK. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError adError);
}
