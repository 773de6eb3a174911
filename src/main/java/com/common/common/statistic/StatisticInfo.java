package com.common.common.statistic;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What other parts read of the new-event channel (EventSender): the properties every event
 * carries and whether events are sent.
 */
public class StatisticInfo {
    private static final StatisticInfo instance = new StatisticInfo();

    public static StatisticInfo getInstance() {
        return instance;
    }

    /**
     * A new map on each call, so changes to it do not reach the events; empty before
     * EventSender.init.
     */
    public Map<String, Object> getDefaultParams() {
        Map<String, Object> params = new HashMap<>();
        JSONObject props = EventSender.superProperties();
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // opt keeps the JSON values as they are, so a nested object stays a JSONObject.
            params.put(key, props.opt(key));
        }
        return params;
    }

    public boolean isEnable() {
        return EventSender.enabled();
    }
}
