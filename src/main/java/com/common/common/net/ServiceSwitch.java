package com.common.common.net;

import android.content.Context;

import com.common.common.ConfigHelper;

/**
 * Whether the app calls its servers, from the local setting "serviceSwitch" (on by default).
 */
public class ServiceSwitch {
    private static final ServiceSwitch instance = new ServiceSwitch();

    public static ServiceSwitch getInstance() {
        return instance;
    }

    /**
     * The context is not used; only the local setting decides.
     */
    public boolean isEnabled(Context context) {
        return ConfigHelper.getBoolean("serviceSwitch", true);
    }
}
