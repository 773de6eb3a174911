/* Stand-in for the Google Mobile Ads SDK (stubs/): told when the SDK's start is complete. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
