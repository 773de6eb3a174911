/* Stand-in for the Unity Ads SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
