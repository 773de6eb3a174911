/* Stand-in for the Mintegral SDK (stubs/): a rewarded-video handler (the type only). */
package com.mbridge.msdk.out;

public class MBRewardVideoHandler {
}
