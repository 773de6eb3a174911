/* Stand-in for the Vungle SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.vungle.warren;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import standin.AdStandIn;

/**
 * Server-bid ads: the markup comes from the bid server. Initialises with any non-empty app id;
 * hands out a new bid token on each call once initialised; a markup plays once, when
 * standin.vungle.fill is true; a play is clicked when standin.vungle.click is true and rewards
 * when standin.vungle.reward is true.
 */
public class Vungle {
    private static final Set<String> played = new HashSet<>();
    private static final AtomicInteger tokens = new AtomicInteger();
    private static volatile boolean initialized;

    public static void init(final String appId, Context context, final InitCallback callback) {
        AdStandIn.post(() -> {
            initialized = !TextUtils.isEmpty(appId);
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onError(new VungleException("no app id"));
            }
        });
    }

    public static String getAvailableBidTokens(Context context, String placementId, int size) {
        return initialized ? "token-" + placementId + "-" + tokens.incrementAndGet() : null;
    }

    public static boolean canPlayAd(String placementId, String markup) {
        synchronized (played) {
            // Playability here comes from the vungle.fill setting; the Vungle SDK needs the markup
            // loaded first.
            return initialized && !TextUtils.isEmpty(markup) && !played.contains(markup) && AdStandIn.on("vungle.fill");
        }
    }

    public static void playAd(final String placementId, String markup, AdConfig config, final PlayAdCallback callback) {
        final boolean playable = canPlayAd(placementId, markup);
        synchronized (played) {
            played.add(markup);
        }
        AdStandIn.post(() -> {
            if (!playable) {
                callback.onError(placementId, new VungleException("ad not playable"));
                return;
            }
            boolean click = AdStandIn.on("vungle.click");
            boolean reward = AdStandIn.on("vungle.reward");
            callback.creativeId("creative-" + placementId);
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            if (click) {
                callback.onAdClick(placementId);
                callback.onAdLeftApplication(placementId);
            }
            if (reward) {
                callback.onAdRewarded(placementId);
            }
            callback.onAdEnd(placementId, reward, click);
            callback.onAdEnd(placementId);
        });
    }
}
