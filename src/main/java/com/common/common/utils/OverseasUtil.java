package com.common.common.utils;

import com.common.common.ConfigHelper;

public class OverseasUtil {

    /**
     * An overseas build: local setting "AppLocation" is 1.
     */
    public static boolean isOverseas() {
        // Unset means 0, so a build without the setting is not overseas.
        return ConfigHelper.getInt("AppLocation", 0) == 1;
    }
}
