/* Stand-in for the Google Mobile Ads SDK (stubs/): the state of a completed start (the type only). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
