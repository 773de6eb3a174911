package adevents;

import config.ConfigReader;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Names of the new events as the statistics want them. The online parameter "event_name_map" (a
 * JSON object, old name to new name) renames events; with the online parameter
 * "filter_ad_show_event" at 1, ad-show events (names ending in "_show") are not sent.
 */
public class AdEventMapper {

    public static boolean isAdShowEvent(String eventId, HashMap<String, Object> params) {
        // Both conditions must hold: with the filter off, no event counts as an ad show.
        return eventId.endsWith("_show") && "1".equals(ConfigReader.getString("filter_ad_show_event"));
    }

    public static String mapEventName(String eventId, HashMap<String, Object> params) {
        try {
            // The map is read and parsed on each call. Any error keeps the old name, and so does a
            // name absent from the map.
            return new JSONObject(ConfigReader.getString("event_name_map")).optString(eventId, eventId);
        } catch (Exception e) {
            return eventId;
        }
    }
}
