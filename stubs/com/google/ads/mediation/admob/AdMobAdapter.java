/* Stand-in for the Google Mobile Ads SDK (stubs/): the AdMob network's adapter class, the key of its request extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
