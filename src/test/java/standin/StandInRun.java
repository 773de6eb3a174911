package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The tests' side of the stand-in server: a test class that extends it has the server running
 * for its tests, with the app's settings pointed at it before the app starts; it waits for what
 * the app sends.
 */
public class StandInRun {
    public static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static StandInServer start() throws Exception {
        server = StandInServer.start();
        // All services go to the one server and are told apart by path. The URLs must be set
        // before the app reads them.
        for (String service : new String[]{"oldevent", "newevent", "sensitivewordserv", "ads", "bid"}) {
            System.setProperty("url." + service, server.baseUrl());
        }
        // A short flush interval, so events reach the server well within await's 20 s.
        System.setProperty("eventFlushInterval", "300");
        return server;
    }

    /**
     * A new server with no rows, for a test that counts what one run sent.
     */
    public static void restart() throws Exception {
        // A fresh server holds no rows, and start() points the URLs at its base URL, which can
        // differ from the old one.
        server.stop();
        start();
    }

    /**
     * Keeps the main looper idling (Volley and the SDK stand-in answer there) until the condition
     * holds; fails after 20 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time. A condition that already holds returns
        // at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives background threads time to post; idling then runs what they posted
            // on the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until the upload run the app's start began is over. A background that comes while a
     * run is under way has its upload put off by that run's end (StatisticsAgent
     * onReportSuccess replaces the task the background scheduled).
     */
    public static void awaitLaunchPoll() throws InterruptedException {
        await(() -> ShadowLog.getLogsForTag("COM-StatisticsAgent").stream().anyMatch(l -> l.msg.equals("等待下一次轮询")));
    }

    /**
     * The rows received at the path whose "event" is the name.
     */
    public static List<JsonObject> rows(String path, String event) {
        return server.rows(path).stream().filter(r -> event.equals(r.get("event").getAsString())).collect(Collectors.toList());
    }

    public static JsonObject props(JsonObject newEvent) {
        return newEvent.getAsJsonObject("properties");
    }

    /**
     * As await, and lets the main looper's clock move on with the time waited, so that callbacks
     * posted with a delay (the ad network stand-ins) come due.
     */
    public static void awaitPosted(BooleanSupplier condition) throws InterruptedException {
        // Each check moves the looper clock on by 50 ms, besides the sleep in await.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
