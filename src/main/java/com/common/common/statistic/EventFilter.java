package com.common.common.statistic;

import android.text.TextUtils;

import config.ConfigReader;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Lets a new event through unless its name is empty or listed in the online parameter
 * "filter_events" (names separated by commas), and remembers the last one it let through.
 */
public class EventFilter {
    private static final EventFilter instance = new EventFilter();
    private String lastEvent;
    private HashMap<String, Object> lastParams;

    public static EventFilter getInstance() {
        return instance;
    }

    /**
     * platforms is not used. The filter list is read on every call, so an online change applies
     * from the next event.
     */
    public synchronized boolean passes(String eventId, HashMap<String, Object> params, int[] platforms) {
        // Blanks around commas are trimmed: "a , b" lists a and b.
        if (TextUtils.isEmpty(eventId)
                || Arrays.asList(ConfigReader.getString("filter_events").split("\\s*,\\s*")).contains(eventId)) {
            return false;
        }
        lastEvent = eventId;
        // A copy, so later changes by the caller do not alter the kept params; a null map throws
        // here.
        lastParams = new HashMap<>(params);
        return true;
    }

    public synchronized String getLastEvent() {
        return lastEvent;
    }

    public synchronized HashMap<String, Object> getLastParams() {
        return lastParams;
    }
}
