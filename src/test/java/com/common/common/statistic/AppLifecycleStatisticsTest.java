/*
 * Checks that the app's foreground and background changes and the milestones of a run reach the
 * statistics server rows. Each test restarts the server, saves the event frequency parameter as 1
 * and waits for the launch poll, so rows from earlier runs or from start-up polling do not mix in.
 * The first test sends MainAct to the background and back and checks the background duration it
 * reports. The second runs ten minutes of looper time and a finished welcome helper, then checks
 * the play-time, retention and welcome events.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.content.Context;
import android.os.Looper;

import com.common.common.act.WelcomeActHelperInChina;
import com.common.common.act.WelcomeActView;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.WelcomeActRoute;
import com.example.game.MainAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import config.ConfigReader;
import standin.StandInRun;
import standin.StandInServer;

/**
 * The app's foreground and background reach the statistics, and the background sends at
 * once. The milestones of the app's run reach the new events.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleStatisticsTest extends StandInRun {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServerAfterTheLaunchPoll() throws Exception {
        StandInRun.restart();
        // Saved after the restart and before waiting on the launch poll.
        ConfigReader.saveParams(app, Map.of("eventfreq_s", "1"));
        StandInRun.awaitLaunchPoll();
    }

    private static boolean counted(String label) {
        // Looks in the EVENTS rows under "app" for a row whose label matches.
        return rows(StandInServer.EVENTS, "app").stream().anyMatch(r -> label.equals(r.get("label").getAsString()));
    }

    @Test
    public void foregroundAndBackgroundAreFollowedAtAppLevel() throws Exception {
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        main.pause().stop();
        // Background must also appear in the new events at once, not only in the counted rows.
        await(() -> counted("app_foreground") && counted("app_background")
                && !rows(StandInServer.NEW_EVENTS, "app_background").isEmpty());

        // The 300 ms sleep sets a floor for the reported background duration; the check allows
        // anything up to 60000 ms.
        Thread.sleep(300);
        main.restart().resume();
        // The second app_foreground row is the return from background; the first comes from
        // launch.
        await(() -> rows(StandInServer.NEW_EVENTS, "app_foreground").size() == 2);
        JsonObject back = props(rows(StandInServer.NEW_EVENTS, "app_foreground").get(1));
        long duration = back.get("background_duration").getAsLong();
        assertTrue(String.valueOf(duration), duration >= 300 && duration < 60000);
    }

    @Test
    public void milestonesOfTheRunReachTheNewEvents() throws Exception {
        Robolectric.buildActivity(MainAct.class).setup();
        // Ten minutes of looper time leave liveTime stored as "600", the seconds alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("600", SharedPreferencesUtil.getInstance().getString("liveTime", ""));

        WelcomeActHelperInChina welcome = new WelcomeActHelperInChina();
        welcome.setView(new WelcomeActView() {
            @Override public int getReadyState() { return 1; }
            @Override public Context getContext() { return app; }
            @Override public void onResult(int resultState) { }
            @Override public void onReadyToShow() { }
        });
        welcome.setCompleteInterface(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override public void onSuccess() { }
            @Override public void onFail() { }
        });
        // Ready state 1 makes resumeTimer finish the welcome at once, which sends welcome_finish.
        welcome.startCountDown();
        welcome.resumeTimer();

        await(() -> !rows(StandInServer.NEW_EVENTS, "play_ten_minutes").isEmpty()
                && !rows(StandInServer.NEW_EVENTS, "welcome_finish").isEmpty());
        List<JsonObject> retention = rows(StandInServer.NEW_EVENTS, "retention");
        // Exactly one retention event, for day 1, and no forty-minute event after only ten
        // minutes.
        assertEquals(1, retention.size());
        assertEquals(1, props(retention.get(0)).get("day").getAsInt());
        assertTrue(rows(StandInServer.NEW_EVENTS, "play_forty_minutes").isEmpty());
    }
}
