package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ChildConfigs.GameParamManager;
import config.ConfigReader;
import standin.StandInRun;
import standin.StandInServer;

/**
 * New events pass the filter, the ad-show drop and the name map, then go by level to the
 * new-event sender (level 1, with the super properties) and to AppsFlyer (level 3, "att").
 */
@RunWith(RobolectricTestRunner.class)
public class NewEventsTest extends StandInRun {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a mutable map from alternating key and value arguments. For example, map("stage", 3,
     * "att", "1") gives stage=3 and att=1. An odd argument count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Reads the "name" entry of each event that AppsFlyerLib logged, in logged order.
     */
    private static List<String> afEvents() {
        return AppsFlyerLib.getInstance().getLoggedEvents().stream().map(e -> (String) e.get("name")).collect(Collectors.toList());
    }

    @Test
    public void eventsAreFilteredMappedAndRoutedByLevel() throws Exception {
        // The filter list has a space after its comma, so "spam" must still match for that event
        // to be dropped. The value 1 for filter_ad_show_event is what keeps insert_show off the
        // server.
        ConfigReader.saveParams(app, Map.of("filter_events", "noise, spam", "event_name_map", "{\"lvl\":\"level_up\"}",
                "filter_ad_show_event", "1"));
        NewEventStatistic.setProperty("af_ids_compose", "ids", 3);
        // lvl goes to levels 1 and 3. At the server it must appear renamed to level_up, without
        // its att key, and with the af_ids_compose property set just above.
        StatisticHelper.trackEvent("lvl", map("stage", 3, "att", "1"), 1, 3);
        StatisticHelper.trackEvent("spam", map(), 1);
        StatisticHelper.trackEvent("insert_show", map(), 1);
        // Sent at level 3 alone, an event reaches only AppsFlyer, and only when att reads as true.
        // Boolean true passes here and the string "1" passes above, but "no" keeps not_att out.
        StatisticHelper.trackEvent("only_af", map("att", true), 3);
        StatisticHelper.trackEvent("not_att", map("att", "no"), 3);
        // A JSON event at level 1 only reaches the server with its parsed keys as properties, and
        // never reaches AppsFlyer.
        StatisticHelper.trackJsonEvent("json_evt", "{\"k\":\"v\"}", 1);

        // Uploads run asynchronously, so the test waits for both level-1 rows first. The checks
        // for absent rows below mean something only after this wait.
        await(() -> rows(StandInServer.NEW_EVENTS, "json_evt").size() == 1 && rows(StandInServer.NEW_EVENTS, "level_up").size() == 1);
        JsonObject levelUp = props(rows(StandInServer.NEW_EVENTS, "level_up").get(0));
        assertEquals(3, levelUp.get("stage").getAsInt());
        assertFalse(levelUp.has("att"));
        assertEquals("ids", levelUp.get("af_ids_compose").getAsString());
        assertEquals("v", props(rows(StandInServer.NEW_EVENTS, "json_evt").get(0)).get("k").getAsString());
        // lvl is absent because it was renamed; the others were filtered out, dropped as ad shows,
        // or sent at level 3 only.
        for (String dropped : new String[]{"lvl", "spam", "insert_show", "only_af", "not_att"}) {
            assertTrue(dropped, rows(StandInServer.NEW_EVENTS, dropped).isEmpty());
        }
        List<String> af = afEvents();
        assertTrue(af.contains("level_up"));
        assertTrue(af.contains("only_af"));
        assertFalse(af.contains("not_att"));
        assertFalse(af.contains("json_evt"));
    }

    @Test
    public void gameStartAndLevelReachTheAdsManagerWhateverTheirText() {
        // The game name holds a comma and the mode level holds an equals sign. Both values must
        // reach GameParamManager unchanged, under the keys gameName and modeLevel.
        StatisticHelper.trackEvent("start", map("game_name", "My Game, Deluxe"), 1);
        assertEquals("My Game, Deluxe", GameParamManager.getInstance().getGameParam().get("gameName"));
        StatisticHelper.trackEvent("game_continue", map("mode_level", "hard = 2"), 1);
        assertEquals("hard = 2", GameParamManager.getInstance().getGameParam().get("modeLevel"));
    }
}
