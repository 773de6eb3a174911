/* Stand-in for the Unity Ads SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(String message);
}
