/* Stand-in for the Mintegral SDK (stubs/): the ids of an ad's events (the type only). */
package com.mbridge.msdk.out;

public class MBridgeIds {
}
