package com.common.common.utils;

public class ChinaRegionUtil {

    /**
     * A build for the China region: not an overseas build.
     */
    public static boolean isChinaRegion() {
        // Any AppLocation other than 1, including unset, counts as China.
        return !OverseasUtil.isOverseas();
    }
}
