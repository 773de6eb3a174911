package AdConfigManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import AdConfigs.AdzConfig;
import AdConfigs.VirIdConfig;
import ads.manager.AdsManagerAdv;

/**
 * Holds the ad config that the ad parts share: the one the app ships (assets/ad_config.json,
 * read on first use), or the one a refresh hands in. Its form: {"appId", "fastPlatIds": [platform
 * ids started at once], "adzConfigs": [AdzConfig...], "admobChildConfigs": {key: VirIdConfig}}.
 * The slots of a type are numbered in their order in adzConfigs; an interstitial slot's number is
 * its playinters.
 */
public class ChildConfigManager {
    private static final ChildConfigManager instance = new ChildConfigManager();

    public String appId;
    /** The name the game gave the interstitial being shown */
    public String mInterName;
    public Map<String, VirIdConfig> admobChildConfigs;

    public static ChildConfigManager getInstance() {
        return instance;
    }

    public static final String ASSET = "ad_config.json";
    private static final String TAG = "COM-ChildConfigManager";
    private Config config;

    /** The config file's form. */
    static class Config {
        String appId;
        List<Integer> fastPlatIds;
        List<AdzConfig> adzConfigs;
        Map<String, VirIdConfig> admobChildConfigs;
    }

    /**
     * Reads the asset on first use only, under the instance lock. A missing or unreadable asset
     * leaves "{}", so the held config ends up empty rather than null.
     */
    private synchronized Config config() {
        if (config == null) {
            String json = "{}";
            try (InputStream in = UserAppHelper.curApp().getAssets().open(ASSET)) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                LogUtil.d(TAG, "no " + ASSET + ": " + e);
            }
            use(json);
        }
        return config;
    }

    private void use(String json) {
        Config parsed = new Gson().fromJson(json, Config.class);
        // A null parse result becomes an empty config, and null lists become empty ones, so
        // callers can iterate without checks. admobChildConfigs can still be null.
        config = parsed == null ? new Config() : parsed;
        if (config.adzConfigs == null) {
            config.adzConfigs = new ArrayList<>();
        }
        if (config.fastPlatIds == null) {
            config.fastPlatIds = new ArrayList<>();
        }
        // These public fields mirror the config held last; refresh overwrites them.
        appId = config.appId;
        admobChildConfigs = config.admobChildConfigs;
    }

    /**
     * A new ad config arrived: it replaces the one held, and the ad manager hands each live slot
     * its new config.
     */
    public void refresh(String json) {
        // Keyed by adzId: if two slots share an id, the later one in the list wins. The map is
        // built under the lock, but the ad manager is called after the lock is released.
        Map<String, AdzConfig> map = new HashMap<>();
        synchronized (this) {
            use(json);
            for (AdzConfig slot : config.adzConfigs) {
                map.put(slot.adzId, slot);
            }
        }
        AdsManagerAdv.getInstance().reSetConfig(map);
    }

    public List<AdzConfig> getAdzConfigs() {
        // A copy, so callers cannot change the held list. fastPlatIds below is returned as it is.
        return new ArrayList<>(config().adzConfigs);
    }

    public List<Integer> getFastPlatIds() {
        return config().fastPlatIds;
    }

    /** The idx-th slot of the type, or null. */
    private AdzConfig slot(int adzType, int idx) {
        // idx counts only slots of this type, from 0. For types [0, 1, 0], idx 1 of type 0 is the
        // third entry. n grows only when the type matches.
        int n = 0;
        for (AdzConfig slot : config().adzConfigs) {
            if (slot.adzType == adzType && n++ == idx) {
                return slot;
            }
        }
        return null;
    }

    public AdzConfig getSplashConfig(int adzType, int idx) {
        return slot(adzType, idx);
    }

    public AdzConfig getBannerConfig(int adzType, int idx) {
        return slot(adzType, idx);
    }

    public AdzConfig getVideoConfig(int adzType, int idx) {
        return slot(adzType, idx);
    }

    public AdzConfig getIntersConfig(int adzType, int playinters) {
        // The slot is matched by its playinters value, not by its position. The first match wins.
        for (AdzConfig slot : config().adzConfigs) {
            if (slot.adzType == adzType && slot.playinters == playinters) {
                return slot;
            }
        }
        return null;
    }
}
