package AdUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdConfigs.VirIdConfig;

/**
 * Finds the child network config of the network that filled a MAX ad.
 */
public class MaxVirIdsHelper {
    private static final MaxVirIdsHelper instance = new MaxVirIdsHelper();

    public static MaxVirIdsHelper getInstance() {
        return instance;
    }

    /**
     * The child config of this slot whose parent is parentPlatId (or, for ids above 10000, whose
     * parent divided by 100 is) and whose virId holds the placement; null if none.
     */
    public VirIdConfig getMaxVirIdsByUnitid(AdzConfig adzConfig, String networkName, String networkPlacement, int parentPlatId) {
        if (adzConfig == null || TextUtils.isEmpty(networkPlacement)) {
            return null;
        }
        // Global child configs are checked before the slot's platform configs, so the first match
        // in that order wins.
        List<VirIdConfig> candidates = new ArrayList<>();
        if (ChildConfigManager.getInstance().admobChildConfigs != null) {
            candidates.addAll(ChildConfigManager.getInstance().admobChildConfigs.values());
        }
        if (adzConfig.adPlatDistribConfigs != null) {
            for (PlatConfig plat : adzConfig.adPlatDistribConfigs) {
                if (plat.admobPlatVirIds != null) {
                    candidates.addAll(plat.admobPlatVirIds);
                }
            }
        }
        for (VirIdConfig v : candidates) {
            // A config with no adzId matches every slot.
            boolean sameSlot = v.adzId == null || v.adzId.equals(adzConfig.adzId);
            // Integer division: a pPlatId of 12345 also matches parent 123.
            boolean sameParent = v.pPlatId == parentPlatId || v.pPlatId / 100 == parentPlatId;
            // Substring match: a placement matches any virId that contains it.
            if (sameSlot && sameParent && v.virId != null && v.virId.contains(networkPlacement)) {
                return v;
            }
        }
        return null;
    }
}
