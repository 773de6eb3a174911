package com.common.common.statistic;

import static org.junit.Assert.assertTrue;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.content.Context;

import com.common.common.UserApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import config.ConfigReader;
import standin.StandInRun;
import standin.StandInServer;

/**
 * The startup timers (AppsFlyer's answer, the first upload) are reported when the online
 * switch was on at start (the app below kept it from an earlier run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartupTimerTest.AppWithPerformanceOn.class)
public class StartupTimerTest extends StandInRun {
    private final Context app = RuntimeEnvironment.getApplication();

    public static class AppWithPerformanceOn extends UserApp {
        @Override
        public void onCreate() {
            // Saving before super.onCreate lets the app find the switch when it starts. Saving it
            // from the test method would come after the start.
            ConfigReader.saveParams(this, Map.of("enable_dbt_performance", "1"));
            super.onCreate();
        }
    }

    @BeforeClass
    public static void settings() {
        // Set once before the application is built for the test, so the AppsFlyer key is present
        // when the app starts.
        System.setProperty("APPSFLYER_ID", "dev-key");
    }

    @Test
    public void startupTimersAreReported() throws Exception {
        StandInRun.awaitLaunchPoll();
        // One labelled event followed by a background switch gives the first upload, which the
        // dbt_post_first_event timer measures.
        StatisticHelper.onEventWithLabel(app, "perf", "first");
        StatisticHelper.onBackground(app);
        await(() -> timers().contains("dbt_post_first_event") && timers().contains("af_callback"));
        // Every performance row is checked, not only the two the test waited for.
        for (com.google.gson.JsonObject timer : rows(StandInServer.NEW_EVENTS, "performance")) {
            assertTrue(props(timer).get("duration").getAsLong() >= 0);
        }
    }

    /**
     * Lists the names of all performance timer rows on the server, taken from each row's
     * properties.
     */
    private static List<String> timers() {
        return rows(StandInServer.NEW_EVENTS, "performance").stream()
                .map(r -> props(r).get("name").getAsString()).collect(Collectors.toList());
    }
}
