package com.common.common.statistic;

/**
 * Properties of the new-event channel.
 */
public class NewEventStatistic {

    /**
     * Every later new event carries the property. The meaning of the last argument is not known
     * here; it is not used.
     */
    public static void setProperty(String key, String value, int type) {
        // Kept in the event_sender preferences; lost if EventSender is not yet initialised.
        EventSender.setSuperProperty(key, value);
    }
}
