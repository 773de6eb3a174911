package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConfigs.BidPlatConfig;
import AdConfigs.PlatConfig;

/**
 * An ad platform whose SDK the app starts (AppLovin MAX, Unity Ads, Vungle), and the registry of
 * them: each platform the shipped ad config uses, with the ids of the first slot entry that names
 * it (its SDK is started with the first of them). A platform's SDK is started once.
 */
public class AdPlatform {
    private static final String TAG = "COM-AdPlatform";
    /**
     * The lookups go through this entry. It has no SDK, so initAdsSdk on it always returns without
     * doing anything.
     */
    private static final AdPlatform registry = new AdPlatform(null, null, false);
    /**
     * Only MAX starts with the splash, since its splashInit is true.
     */
    public static final AdPlatform MAX = new AdPlatform("max", AppLovinSdkManager.getInstance(), true);
    public static final AdPlatform UNITY = new AdPlatform("unity", UnitySdkManager.getInstance(), false);
    public static final AdPlatform VUNGLE = new AdPlatform("vungle", VungleManager.getInstance(), false);

    private final String name;
    private final BaseSdkManager sdk;
    private final boolean splashInit;
    private boolean started;

    private AdPlatform(String name, BaseSdkManager sdk, boolean splashInit) {
        this.name = name;
        this.sdk = sdk;
        this.splashInit = splashInit;
    }

    public static AdPlatform getInstance() {
        return registry;
    }

    /** The platform of a platform id (ids above 10000 already reduced), or null. */
    public static AdPlatform of(int platId) {
        // Three ids map to MAX. Each platform is one shared object, so callers may compare
        // platforms with ==.
        switch (platId) {
            case AppLovinMaxBannerAdapter.ADPLAT_ID:
            case AppLovinMaxBannerAdapter.ADPLAT_C2S_ID:
            case MaxC2SInterstitialAdapter.ADPLAT_C2S_ID:
                return MAX;
            case UnityRewardedAdapter.ADPLAT_ID:
                return UNITY;
            case VungleS2SVideoAdapter.ADPLAT_S2S_ID:
                return VUNGLE;
            default:
                return null;
        }
    }

    /** Platform id → platform, for every id the platforms serve. */
    public HashMap<Integer, AdPlatform> getAllApps() {
        HashMap<Integer, AdPlatform> all = new HashMap<>();
        for (int platId : new int[]{AppLovinMaxBannerAdapter.ADPLAT_ID, AppLovinMaxBannerAdapter.ADPLAT_C2S_ID,
                MaxC2SInterstitialAdapter.ADPLAT_C2S_ID, UnityRewardedAdapter.ADPLAT_ID, VungleS2SVideoAdapter.ADPLAT_S2S_ID}) {
            all.put(platId, of(platId));
        }
        return all;
    }

    /** Every platform the ad config uses → its ids. */
    public HashMap<AdPlatform, String> getAppsMap() {
        // LinkedHashMap keeps the config's order of first appearance. put keeps the first
        // non-empty ids seen for each platform.
        HashMap<AdPlatform, String> apps = new LinkedHashMap<>();
        for (AdzConfig slot : ChildConfigManager.getInstance().getAdzConfigs()) {
            if (slot.adPlatDistribConfigs != null) {
                for (PlatConfig plat : slot.adPlatDistribConfigs) {
                    put(apps, plat.platId, plat.adIdVals);
                }
            }
            if (slot.bidPlatVirIds != null) {
                for (BidPlatConfig bid : slot.bidPlatVirIds) {
                    put(apps, bid.platformId, bid.adIdVals);
                }
            }
        }
        return apps;
    }

    /** The platforms of the config's "fast app" list → their ids. */
    public HashMap<AdPlatform, String> getFastAppsMap() {
        HashMap<AdPlatform, String> fast = new LinkedHashMap<>();
        List<Integer> fastIds = ChildConfigManager.getInstance().getFastPlatIds();
        for (java.util.Map.Entry<AdPlatform, String> app : getAppsMap().entrySet()) {
            for (int platId : fastIds) {
                // Ids above 10000 are reduced here as in put, e.g. 12345 becomes 123. An empty
                // fast list gives an empty map.
                if (of(platId > 10000 ? platId / 100 : platId) == app.getKey()) {
                    fast.put(app.getKey(), app.getValue());
                }
            }
        }
        return fast;
    }

    private static void put(HashMap<AdPlatform, String> apps, int platId, String ids) {
        // Integer division, e.g. 75001 is looked up as 750.
        AdPlatform platform = of(platId > 10000 ? platId / 100 : platId);
        // Unknown platforms and empty ids are skipped. A later entry for a platform already in the
        // map never replaces it.
        if (platform != null && !apps.containsKey(platform) && !TextUtils.isEmpty(ids)) {
            apps.put(platform, ids);
        }
    }

    /** Starts the platform's SDK with the first of the ids, once. */
    public void initAdsSdk(Application application, String adIdVals) {
        // started is set under the lock so two callers cannot both start the SDK, and the SDK call
        // runs outside the lock. It stays set even if that start fails, so this path never
        // retries.
        synchronized (this) {
            if (started || sdk == null) {
                return;
            }
            started = true;
        }
        LogUtil.d(TAG, "init " + name + " " + adIdVals);
        // Only the first comma-separated id is used: "a,b" starts with "a". A null value becomes
        // "".
        sdk.initSDK(application, adIdVals == null ? "" : adIdVals.split(",")[0], null);
    }

    /** Whether the SDK starts with the splash, before the other platforms. */
    public boolean splashInitAdvance() {
        return splashInit;
    }

    @Override
    public String toString() {
        return name;
    }
}
