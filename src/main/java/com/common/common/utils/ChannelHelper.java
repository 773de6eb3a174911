package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * The app's distribution channel and ad config id, from the local settings "channel",
 * "originalChannel" (the channel when unset) and "adId".
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    public String getChannel() {
        return ConfigHelper.getString("channel", "");
    }

    public String getOriginalChannel() {
        // An unset originalChannel falls back to the current channel, so both agree until one is
        // set.
        return ConfigHelper.getString("originalChannel", getChannel());
    }

    public String getAdId() {
        return ConfigHelper.getString("adId", "");
    }
}
