package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Hands the regular events to the attribution reporting once started. No attribution service
 * beyond AppsFlyer is in this build, so the events are logged only.
 */
public class AttributionEventReport {
    private static final AttributionEventReport instance = new AttributionEventReport();
    /**
     * Until start runs, reportEvent drops events rather than keeping them.
     */
    private boolean started;

    public static AttributionEventReport getInstance() {
        return instance;
    }

    public void start() {
        // There is no stop; once started, every later event is logged.
        started = true;
    }

    public void reportEvent(String eventId, HashMap<String, Object> params) {
        if (started) {
            LogUtil.log("COM-AttributionEventReport", eventId + " " + params);
        }
    }
}
