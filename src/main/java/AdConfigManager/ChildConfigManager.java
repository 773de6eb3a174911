package AdConfigManager;

import java.util.Map;

import AdConfigs.VirIdConfig;

/**
 * Holds the online ad config that the ad parts share.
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
}
