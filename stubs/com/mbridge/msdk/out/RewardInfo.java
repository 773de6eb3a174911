/* Stand-in for the Mintegral SDK (stubs/): the reward of a closed ad (the type only). */
package com.mbridge.msdk.out;

public class RewardInfo {
}
