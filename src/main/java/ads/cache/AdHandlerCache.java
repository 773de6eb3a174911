/*
 * Keeps one process-wide registry of Mintegral ad handlers, with a separate map for each of three
 * handler types, keyed by a string such as the ad unit id. A caller creates a handler, stores it
 * with the matching put method, and later fetches it with the matching get method and the same
 * key. A get for a key that was never stored returns null. The single instance is reached through
 * getInstance.
 */
package ads.cache;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.HashMap;
import java.util.Map;

// Process-wide cache for Mintegral ad handlers (rewarded, interstitial video, new interstitial).
public final class AdHandlerCache {
    /**
     * Holder idiom: the nested class is initialized, and the instance built, only on the first
     * getInstance call, and the JVM runs that class initialization once even across threads.
     */
    private static final class SingletonHolder {
        private static final AdHandlerCache INSTANCE = new AdHandlerCache();

        public static AdHandlerCache getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    private Map<String, MBRewardVideoHandler> rewardVideoHandlers;
    private Map<String, MBInterstitialVideoHandler> interstitialVideoHandlers;
    private Map<String, MBNewInterstitialHandler> newInterstitialHandlers;

    /**
     * The fields are always null when the constructor runs, so each check passes and all three
     * maps exist from construction on; the null guards in the getters and setters therefore never
     * skip.
     */
    private AdHandlerCache() {
        if (rewardVideoHandlers == null) {
            rewardVideoHandlers = new HashMap<>();
        }
        if (interstitialVideoHandlers == null) {
            interstitialVideoHandlers = new HashMap<>();
        }
        if (newInterstitialHandlers == null) {
            newInterstitialHandlers = new HashMap<>();
        }
    }

    public static AdHandlerCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns null both for an unknown key and for a key stored with a null handler.
     */
    public MBRewardVideoHandler getRewardVideoHandler(String adUnitId) {
        if (rewardVideoHandlers != null && rewardVideoHandlers.containsKey(adUnitId)) {
            return rewardVideoHandlers.get(adUnitId);
        }
        return null;
    }

    /**
     * Storing again under an existing key replaces the earlier handler; the same holds for the
     * other two put methods.
     */
    public void putRewardVideoHandler(String key, MBRewardVideoHandler handler) {
        if (rewardVideoHandlers != null) {
            rewardVideoHandlers.put(key, handler);
        }
    }

    public MBInterstitialVideoHandler getInterstitialVideoHandler(String adUnitId) {
        if (interstitialVideoHandlers != null && interstitialVideoHandlers.containsKey(adUnitId)) {
            return interstitialVideoHandlers.get(adUnitId);
        }
        return null;
    }

    public void putInterstitialVideoHandler(String key, MBInterstitialVideoHandler handler) {
        if (interstitialVideoHandlers != null) {
            interstitialVideoHandlers.put(key, handler);
        }
    }

    public MBNewInterstitialHandler getNewInterstitialHandler(String adUnitId) {
        if (newInterstitialHandlers != null && newInterstitialHandlers.containsKey(adUnitId)) {
            return newInterstitialHandlers.get(adUnitId);
        }
        return null;
    }

    public void putNewInterstitialHandler(String key, MBNewInterstitialHandler handler) {
        if (newInterstitialHandlers != null) {
            newInterstitialHandlers.put(key, handler);
        }
    }
}
