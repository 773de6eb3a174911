/* Stand-in for the Mintegral SDK (stubs/): an interstitial-video handler (the type only). */
package com.mbridge.msdk.interstitialvideo.out;

public class MBInterstitialVideoHandler {
}
