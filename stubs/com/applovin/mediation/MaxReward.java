/* Stand-in for the AppLovin MAX SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.applovin.mediation;

public interface MaxReward {
}
