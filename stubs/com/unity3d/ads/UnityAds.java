/* Stand-in for the Unity Ads SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

/**
 * Initialises with any non-empty game id. A load fills when standin.unity.fill is true; a show
 * starts, is clicked when standin.unity.click is true, and completes (standin.unity.complete
 * true) or is skipped.
 */
public class UnityAds {
    private static final Set<String> loaded = new HashSet<>();
    private static volatile boolean initialized;

    /**
     * Holds only two of the load errors; Unity Ads' own enum also has others, such as
     * INTERNAL_ERROR, INVALID_ARGUMENT and TIMEOUT.
     */
    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, NO_FILL
    }

    /**
     * Holds only two of the show errors. Show here checks only the loaded set, so NOT_INITIALIZED
     * is never given: a show before initialization fails with NOT_READY, where Unity Ads reports
     * NOT_INITIALIZED.
     */
    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED, SKIPPED
    }

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        AdStandIn.post(() -> {
            initialized = !TextUtils.isEmpty(gameId);
            if (initialized) {
                listener.onInitializationComplete();
            } else {
                listener.onInitializationFailed("no game id");
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        AdStandIn.post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (AdStandIn.on("unity.fill")) {
                synchronized (loaded) {
                    loaded.add(placementId);
                }
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final boolean ready;
        synchronized (loaded) {
            ready = loaded.remove(placementId);
        }
        AdStandIn.post(() -> {
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not ready");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            if (AdStandIn.on("unity.click")) {
                listener.onUnityAdsShowClick(placementId);
            }
            listener.onUnityAdsShowComplete(placementId, AdStandIn.on("unity.complete")
                    ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
        });
    }
}
