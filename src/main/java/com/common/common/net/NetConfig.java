package com.common.common.net;

import com.common.common.ConfigHelper;

/**
 * Base URLs of the servers, one per service name, from the local settings "url.NAME" (no
 * trailing slash).
 */
public class NetConfig {
    private static final NetConfig instance = new NetConfig();

    public static NetConfig getInstance() {
        return instance;
    }

    public String getUrl(String service) {
        // An unset service gives an empty string, so a path appended to it has no host.
        return ConfigHelper.getString("url." + service, "");
    }
}
