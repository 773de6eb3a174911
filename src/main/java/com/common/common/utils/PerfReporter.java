/*
 * Keeps start times in a concurrent map keyed by name. endEvent removes the entry, so one begin
 * pairs with one end, and an end with no begin reports nothing.
 */
package com.common.common.utils;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timers: begin keeps the start, end reports the elapsed ms once as a "performance" event.
 */
public class PerfReporter {
    private static final PerfReporter instance = new PerfReporter();
    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static PerfReporter getInstance() {
        return instance;
    }

    public void beginEvent(String name) {
        // A second begin for a name replaces the earlier start.
        starts.put(name, System.currentTimeMillis());
    }

    public void endEvent(String name) {
        Long start = starts.remove(name);
        if (start == null) {
            return;
        }
        HashMap<String, Object> props = new HashMap<>();
        props.put("name", name);
        // Example: begin at 1000 ms and end at 1250 ms give a duration of 250.
        props.put("duration", System.currentTimeMillis() - start);
        StatisticHelper.trackEvent("performance", props, 1);
    }
}
