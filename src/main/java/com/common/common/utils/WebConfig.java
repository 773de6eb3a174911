package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * Whether pages open in the app's own web page or in the browser.
 */
public class WebConfig {
    private static final WebConfig instance = new WebConfig();

    public static WebConfig getInstance() {
        return instance;
    }

    /**
     * The local setting "WebViewEnabled" (on by default).
     */
    public boolean isWebViewEnabled() {
        // Unset means on, so pages open in the app's own web page by default.
        return ConfigHelper.getBoolean("WebViewEnabled", true);
    }
}
