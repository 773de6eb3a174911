package com.google.ads;

import android.text.TextUtils;

import ChildConfigs.ServerReporter;

/**
 * The price of an impression that MAX served from a mediated network, reported under that
 * network's own pid (the framework's class, not Google's).
 */
public class MaxReportManager {
    private static final MaxReportManager instance = new MaxReportManager();

    public static MaxReportManager getInstance() {
        return instance;
    }

    /** @param price the revenue times one million */
    public void reportPrice(String pid, String price) {
        // Nothing is sent without a pid, and the price goes out as given. Example: revenue 0.0025
        // arrives as 2500.
        if (!TextUtils.isEmpty(pid)) {
            ServerReporter.getInstance().reportSever("pid=" + pid + "&showPrice=" + price + "&priceType=1&upType=22");
        }
    }
}
