/*
 * Chooses the placement id under which a MAX impression's price is reported when the filling
 * network is not AppLovin itself, and classifies a MaxAd by revenue precision and network name.
 * getReportPid keeps the network placement in most cases. For BidMachine and Amazon fills, it
 * looks the id up in the child configs held by ChildConfigManager, filtered by platform family,
 * zone and parent platform. For a few other networks, it appends the zone type to the placement.
 * needUpRevenue combines the precision check with the three network checks.
 */
package com.ads.adapters;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import AdConfigManager.ChildConfigManager;

import java.util.Map;

public class ReportPidHelper {
    public static String getReportPid(MaxAd ad, AdConfigs.AdzConfig adzConfig, boolean isBidding) {
        //真实参与竞价的渠道名称和广告单元ID
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        // Names are lowercased before matching, so any capitalisation of the network name matches.
        if (networkName.toLowerCase().contains("bidmachine")) {
            networkPlacement = getBidMachineReportPid(ad, adzConfig, isBidding);
        } else if (networkName.toLowerCase().contains("amazon")) {
            networkPlacement = getAmazonReportPid(ad, adzConfig, isBidding);
        } else if (networkName.toLowerCase().contains("chartboost")
                || networkName.toLowerCase().contains("ironsource")
                || networkName.toLowerCase().contains("verve")
                || networkName.toLowerCase().contains("hybid")
        ) {
            // The zone type is appended only to a non-empty placement; for example, placement
            // "abc" with adzType 2 becomes "abc2".
            if (!TextUtils.isEmpty(networkPlacement)) {
                networkPlacement = networkPlacement + adzConfig.adzType;
            }
        }
        return networkPlacement;
    }

    /**
     * Requires both publisher_defined precision and a network name containing "amazon".
     */
    public static boolean isAmazon(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        return ad.getRevenuePrecision().equals(TYPE_DEFINED) && ad.getNetworkName().toLowerCase().contains("amazon");
    }

    public static boolean isFacebook(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        return ad.getRevenuePrecision().equals(TYPE_ESTIMATED) && ad.getNetworkName().toLowerCase().contains("facebook");
    }

    /**
     * Decided by network name only, whatever the precision.
     */
    public static boolean isAdmob(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        return ad.getNetworkName().toLowerCase().contains("google");
    }

    private final static String TYPE_EXACT = "exact";
    private final static String TYPE_ESTIMATED = "estimated";
    private final static String TYPE_UNDEFINED = "undefined";
    private final static String TYPE_DEFINED = "publisher_defined";

    /**
     * 是否需要将价格上传到后台
     *
     * @return true上传价格
     */
    public static boolean needUpRevenue(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        return ad.getRevenuePrecision().equals(TYPE_EXACT)
                || isFacebook(ad) || isAmazon(ad) || isAdmob(ad);
    }

    /**
     * A config qualifies when its platform id is 870 or 869, or divides by 100 to one of them
     * (87012 / 100 = 870). It must also have the same adzId, a parent id equal to the bidding or
     * plain MAX id (by the same divide-by-100 rule) and a comma in virId. The first such config
     * whose first id ends with "0" plus the zone type wins; with adzType 1, "x01,y" yields "x01".
     */
    private static String getBidMachineReportPid(MaxAd ad, AdConfigs.AdzConfig adzConfig, boolean isBidding) {
        //bidmachine从子配置中取对应的pid来上传价格
        Map<String, AdConfigs.VirIdConfig> adsPlat = ChildConfigManager.getInstance().admobChildConfigs;
        if (adsPlat == null) {
            return "";
        }
        String finalReportPid = "";
        int platId = (isBidding) ? AppLovinMaxBannerAdapter.ADPLAT_C2S_ID : AppLovinMaxBannerAdapter.ADPLAT_ID;
        for (Map.Entry<String, AdConfigs.VirIdConfig> virIdConfigEntry : ChildConfigManager.getInstance().admobChildConfigs.entrySet()) {
            AdConfigs.VirIdConfig virIdConfig = virIdConfigEntry.getValue();
            if (virIdConfig.platformId != 870 && virIdConfig.platformId / 100 != 870) {
                if (virIdConfig.platformId != 869 && virIdConfig.platformId / 100 != 869) {
                    continue;
                }
            }
            if (!virIdConfig.adzId.equals(adzConfig.adzId)) {
                continue;
            }
            if (virIdConfig.pPlatId != platId && virIdConfig.pPlatId / 100 != platId) {
                continue;
            }
            if (!virIdConfig.virId.contains(",")) {
                continue;
            }
            String pid = virIdConfig.virId.split(",")[0];
            if (pid.endsWith("0" + adzConfig.adzType)) {
                finalReportPid = pid;
                break;
            }
        }
        // Returns "" when no config qualifies.
        return finalReportPid;
    }

    /**
     * Takes the same filters as the BidMachine lookup but with platform family 820, and returns
     * the second comma field of the first match.
     */
    private static String getAmazonReportPid(MaxAd ad, AdConfigs.AdzConfig adzConfig, boolean isBidding) {
        //amazon从子配置中取对应的pid来上传价格
        Map<String, AdConfigs.VirIdConfig> adsPlat = ChildConfigManager.getInstance().admobChildConfigs;
        if (adsPlat == null) {
            return "";
        }
        String finalReportPid = "";
        int platId = (isBidding) ? AppLovinMaxBannerAdapter.ADPLAT_C2S_ID : AppLovinMaxBannerAdapter.ADPLAT_ID;
        for (Map.Entry<String, AdConfigs.VirIdConfig> virIdConfigEntry : ChildConfigManager.getInstance().admobChildConfigs.entrySet()) {
            AdConfigs.VirIdConfig virIdConfig = virIdConfigEntry.getValue();
            if (virIdConfig.platformId != 820 && virIdConfig.platformId / 100 != 820) {
                continue;
            }
            if (!virIdConfig.adzId.equals(adzConfig.adzId)) {
                continue;
            }
            if (virIdConfig.pPlatId != platId && virIdConfig.pPlatId / 100 != platId) {
                continue;
            }
            if (!virIdConfig.virId.contains(",")) {
                continue;
            }
            // The -1 limit keeps a trailing empty field, so "a," yields "" instead of an array of
            // one element and an index error.
            finalReportPid = virIdConfig.virId.split(",", -1)[1];
            break;
        }
        return finalReportPid;
    }
}
