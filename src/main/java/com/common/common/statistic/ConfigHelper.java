package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * The level-4 attribution target of the new events. Nothing here names its service, so the
 * events are logged only.
 */
public class ConfigHelper {

    /**
     * params may be null; it is then printed as "null".
     */
    public static void onEventWithMap(String eventId, HashMap<String, Object> params) {
        LogUtil.log("COM-StatisticConfigHelper", eventId + " " + params);
    }
}
