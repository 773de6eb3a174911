package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInRun.await;
import static standin.StandInRun.rows;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.CacheDispatcher;
import com.common.common.UserAppHelper;
import com.common.common.statistic2.StatisticsDao2;
import com.common.common.statistic2.StatisticsReporter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import config.ConfigReader;

import standin.StandInRun;
import standin.StandInServer;

/**
 * Counted, labelled, timed and ordered events are kept in SQLite and sent to the
 * server when the app goes to the background, and deleted once the server took them; a failed
 * batch is sent again.
 */
@RunWith(RobolectricTestRunner.class)
// The ordered events read the sandbox's clock, which moves only when a test moves it.
@Config(instrumentedPackages = "com.common.common.statistic2")
public class StatisticsUploadTest extends StandInRun {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Test-side handles on the counted-event table and the ordered-event table.
     */
    private StatisticsDbHelper events;
    private StatisticsDbHelper ordered;

    /**
     * Opens a helper and prepares the given table on its writable database, so the table is ready
     * before the first query.
     */
    private StatisticsDbHelper open(StatisticsDao table) {
        StatisticsDbHelper db = new StatisticsDbHelper(app, null);
        db.prepareTable(db.getWritableDatabase(), table);
        return db;
    }

    /**
     * The next upload comes a second after a success (online eventfreq_s), so what the app
     * records after a batch left goes out soon.
     */
    @Before
    public void setUp() throws Exception {
        ConfigReader.saveParams(app, Map.of("eventfreq_s", "1"));
        events = open(new StatisticsDao());
        ordered = open(new StatisticsDao2());
        StandInRun.awaitLaunchPoll();
    }

    /**
     * Lets the uploads under way finish, so no request waits on a main looper that is gone.
     */
    @After
    public void settle() throws Exception {
        // Both tables must report nothing pending before they are closed. This means every row was
        // taken by the server and deleted.
        await(() -> events.queryPending(1, 100).isEmpty() && ordered.queryPending(1, 100).isEmpty());
        events.close();
        ordered.close();
    }

    @Test
    public void eventsAccumulatePerDayAndAreSentAndDeletedAtBackground() throws Exception {
        // The label "1" of level is recorded once and then counted twice more. With accumulation
        // on, these merge into one row with times 3.
        StatisticHelper.onEventWithLabel(app, "level", "1");
        StatisticHelper.onEventCount(app, "level", "1", 2);
        StatisticHelper.onEventName(app, "tap");
        // onEventNum puts its number into times, so coins arrives with times 5.
        StatisticHelper.onEventNum(app, "coins", 5);
        StatisticHelper.onDuration(app, "load", 1200);
        // The count 3 goes into times and the duration 4000 goes into du, as the asserts on stage
        // show.
        StatisticHelper.onDurationWithLabel(app, "stage", "boss", 3, 4000);
        StatisticHelper.onBackground(app);

        // stage is the last event recorded, and the rows read below are taken without any further
        // wait.
        await(() -> rows(StandInServer.EVENTS, "stage").size() == 1);
        JsonObject level = rows(StandInServer.EVENTS, "level").get(0);
        assertEquals("1", level.get("label").getAsString());
        assertEquals(3, level.get("times").getAsInt());
        // An accumulated row carries no tstamp, since it stands for many recordings.
        assertFalse(level.has("tstamp"));
        assertEquals(1, rows(StandInServer.EVENTS, "tap").get(0).get("times").getAsInt());
        assertEquals(5, rows(StandInServer.EVENTS, "coins").get(0).get("times").getAsInt());
        assertEquals(1200, rows(StandInServer.EVENTS, "load").get(0).get("du").getAsLong());
        JsonObject stage = rows(StandInServer.EVENTS, "stage").get(0);
        assertEquals("boss", stage.get("label").getAsString());
        assertEquals(3, stage.get("times").getAsInt());
        assertEquals(4000, stage.get("du").getAsLong());
    }

    @Test
    public void withoutAccumulationEachEventIsARowWithItsTime() throws Exception {
        // The value 0 turns accumulation off. The property is cleared in finally, so the other
        // tests run with accumulation on.
        System.setProperty("isAccumulatedDuration", "0");
        try {
            StatisticHelper.onEventWithLabel(app, "solo", "x");
            StatisticHelper.onEventWithLabel(app, "solo", "x");
            StatisticHelper.onBackground(app);
            await(() -> rows(StandInServer.EVENTS, "solo").size() == 2);
            for (JsonObject row : rows(StandInServer.EVENTS, "solo")) {
                assertEquals(1, row.get("times").getAsInt());
                // Each row keeps its own time in epoch seconds. The bound only checks that it is a
                // plausible seconds value and not zero.
                assertTrue(row.get("tstamp").getAsLong() > 1_500_000_000L);
            }
        } finally {
            System.clearProperty("isAccumulatedDuration");
        }
    }

    @Test
    public void aFailedBatchKeepsItsUploadIdAndIsSentAgain() throws Exception {
        int closedPort;
        // Binding to port 0 takes a free port from the system. Closing the socket at once leaves
        // that port refusing connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("url.oldevent", "http://127.0.0.1:" + closedPort);
        try {
            StatisticHelper.onEventWithLabel(app, "retry", "r");
            StatisticHelper.onBackground(app);
            // Waits for the agent's failure log line, which shows that the batch went out and
            // failed.
            await(() -> ShadowLog.getLogsForTag("COM-StatisticsAgent").stream().anyMatch(l -> l.msg.startsWith("同步失败")));
            // The failed batch must still be in the table, where queryFailedUploads finds it with
            // its upload id.
            List<StatisticsBean> failed = events.queryFailedUploads(1);
            assertFalse(failed.isEmpty());
            System.setProperty("url.oldevent", StandInRun.server.baseUrl());
            await(() -> rows(StandInServer.EVENTS, "retry").size() == 1);
            // The resent batch must carry the same upid that the failed attempt had stored.
            assertEquals(failed.get(0).getUpid(), rows(StandInServer.EVENTS, "retry").get(0).get("upid").getAsString());
        } finally {
            System.setProperty("url.oldevent", StandInRun.server.baseUrl());
        }
    }

    @Test
    public void aBatchTheServerRefusesWithAnErrorCodeIsKeptAndSentAgain() throws Exception {
        System.setProperty("standin.report.error", "10");
        try {
            StatisticHelper.onEventWithLabel(app, "refused", "r");
            StatisticHelper.onOrderedEvent("refused", "r");
            StatisticHelper.onBackground(app);
            // Each reporter logs the code it received under its own tag. Both must have been
            // refused before the error is switched off.
            await(() -> refused("COM-StatisticsAgent") && refused("COM-Statistics2"));
        } finally {
            System.clearProperty("standin.report.error");
        }
        // With the property cleared, the kept rows must go out again without another onBackground
        // call.
        await(() -> rows(StandInServer.EVENTS, "refused").size() == 1 && rows(StandInServer.ORDERED_EVENTS, "refused").size() == 1);
    }

    private static boolean refused(String tag) {
        // Matches the exact log line for code 10 under the given tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals("服务器返回：10"));
    }

    @Test
    public void withoutAQueueFromInitTheUploadsKeepUsingOneQueue() throws Exception {
        // Re-initialises both reporters with a null queue. The test then counts Volley cache
        // threads to show that two rounds of uploads add only one queue per reporter.
        StatisticsAgent.init(app, null, Executors.newSingleThreadExecutor());
        StatisticsReporter.init(app, null, Executors.newSingleThreadExecutor());
        // Counted after init, so only queues created by the uploads below are measured.
        long before = queues();
        for (String label : List.of("q1", "q2")) {
            StatisticHelper.onEventWithLabel(app, "queue", label);
            StatisticHelper.onOrderedEvent("queue", label);
            StatisticHelper.onBackground(app);
            await(() -> rows(StandInServer.EVENTS, "queue").stream().anyMatch(r -> r.get("label").getAsString().equals(label))
                    && rows(StandInServer.ORDERED_EVENTS, "queue").stream().anyMatch(r -> r.get("label").getAsString().equals(label)));
        }
        // A Volley queue runs one cache thread: one queue each for the two reporters.
        assertEquals(2, queues() - before);
    }

    private static long queues() {
        // Counts the live Volley CacheDispatcher threads in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher && t.isAlive()).count();
    }

    @Test
    public void aStoredDateThatIsNotEightDigitsIsRepairedFromItsTimeInSeconds() throws Exception {
        // Writes a row straight into the table, as if stored earlier with an unpadded dashed date.
        // The upload must send an eight-digit date rebuilt from tstamp.
        StatisticsBean row = new StatisticsBean();
        row.setUuid("repaired000000000000000000000000");
        row.setEvent("repaired");
        row.setTimes(1);
        // 2024-04-30 20:00 GMT is 2024-05-01 04:00 in GMT+8.
        row.setTstamp(1714507200L);
        row.setDate("2024-5-1");
        row.setStatus(1);
        row.setVer(UserAppHelper.getVersionName(app));
        events.saveAll(List.of(row));
        StatisticHelper.onBackground(app);

        await(() -> rows(StandInServer.EVENTS, "repaired").size() == 1);
        assertEquals("20240501", rows(StandInServer.EVENTS, "repaired").get(0).get("date").getAsString());
    }

    @Test
    public void everyOrderedEventOfABurstIsKeptAndSentInOrder() throws Exception {
        List<String> labels = new ArrayList<>(List.of("e0"));
        // e0 is recorded before the lock is taken. The label list collects all forty labels in the
        // order they are recorded.
        StatisticHelper.onOrderedEvent("burst", "e0");
        // The clock stands still, so the burst falls in one millisecond; the database thread is
        // kept off the reporter's cache while the burst is recorded, as when it is busy.
        Field cache = StatisticsReporter.class.getDeclaredField("cache");
        cache.setAccessible(true);
        // The reporter's private cache is taken by reflection and its monitor is held on this
        // thread. The recording calls in the loop also run on this thread while the database
        // thread waits.
        synchronized (cache.get(StatisticsReporter.getInstance())) {
            for (int i = 1; i < 40; i++) {
                labels.add("e" + i);
                StatisticHelper.onOrderedEvent("burst", "e" + i);
            }
        }
        StatisticHelper.onBackground(app);

        // e39 is the last one recorded, so once it arrived every event that was kept did.
        await(() -> rows(StandInServer.ORDERED_EVENTS, "burst").stream().anyMatch(r -> r.get("label").getAsString().equals("e39")));
        // The server rows must equal e0 to e39 in recording order, with no gap or repeat, even
        // though they share one millisecond.
        assertEquals(labels, rows(StandInServer.ORDERED_EVENTS, "burst").stream()
                .map(r -> r.get("label").getAsString()).collect(Collectors.toList()));
    }

    @Test
    public void orderedEventsAreSentInTheirOrderAtBackground() throws Exception {
        StatisticHelper.onOrderedEvent("guide", "step1");
        // Moves the instrumented clock, so step2 gets a later tstamp than step1.
        SystemClock.sleep(5);
        StatisticHelper.onOrderedEvent("guide", "step2");
        StatisticHelper.onBackground(app);

        await(() -> rows(StandInServer.ORDERED_EVENTS, "guide").size() == 2);
        List<JsonObject> guide = rows(StandInServer.ORDERED_EVENTS, "guide");
        assertEquals("step1", guide.get(0).get("label").getAsString());
        assertEquals("step2", guide.get(1).get("label").getAsString());
        // The order check above is backed by strictly increasing times.
        assertTrue(guide.get(0).get("tstamp").getAsLong() < guide.get(1).get("tstamp").getAsLong());
    }
}
