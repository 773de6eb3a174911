/*
 * Drives the welcome helpers with a fake view that reports a chosen ready state and appends each
 * callback to one shared list, so each test asserts the exact order of callbacks. The tests cover
 * finishing when the page is ready, the timeout path for both the China helper and the base
 * helper, how a splash ad raises the maximum show time, and what release logs. Log checks read
 * Robolectric's captured log for the COM-ReportHelper tag.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.common.route.WelcomeActRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActHelperTest {
    /**
     * Holds view and completion callbacks in call order; tests compare it with whole expected
     * lists.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The view reads this each time the helper asks for it, so a test sets it before starting; it
     * is 0 by default.
     */
    private int readyState;

    private final WelcomeActView view = new WelcomeActView() {
        @Override public int getReadyState() { return readyState; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void onResult(int resultState) { events.add("result " + resultState); }
        @Override public void onReadyToShow() { events.add("ready to show"); }
    };

    private WelcomeActHelperInChina start() {
        return start(new WelcomeActHelperInChina());
    }

    /**
     * Wires the view and the completion interface before startCountDown, because the countdown
     * reports through both.
     */
    private <T extends WelcomeActHelper> T start(T helper) {
        helper.setView(view);
        helper.setCompleteInterface(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFail() { events.add("fail"); }
        });
        helper.startCountDown();
        return helper;
    }

    private static boolean logged(String message) {
        // Matches by prefix, so any text logged after the message does not affect the check.
        return ShadowLog.getLogsForTag("COM-ReportHelper").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    @Test
    public void readyPageCompletesAsSuccessAndCachesTheSplashImage() {
        readyState = 1;
        WelcomeActHelperInChina helper = start();
        // With ready state 1, resuming the timer completes at once: ready-to-show, then success,
        // with no result callback in between.
        helper.resumeTimer();

        assertEquals(List.of("ready to show", "success"), events);
        File splash = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_show.png");
        // A length above 0 shows that the splash image was written into the app's files directory.
        assertTrue(splash.length() > 0);
        assertTrue(logged("welcome_finish"));
    }

    @Test
    public void timeoutGivesResultThenSuccessOrFailByReadyState() throws Exception {
        WelcomeActHelperInChina helper = start();
        // A shorter limit lets the timeout fire within awaitFail's five-second poll. Since
        // readyState stays 0, the result is -1 and the end is fail.
        helper.showMaxTime = 400;
        awaitFail();
        assertEquals(List.of("ready to show", "result -1", "fail"), events);

        // The base helper reaches its minimum show time on the timer as well, so it finishes once.
        events.clear();
        WelcomeActHelper base = start(new WelcomeActHelper());
        base.showMinTime = 200;
        base.showMaxTime = 400;
        awaitFail();
        // Waits well past the 400 ms limit and idles again so that a second finish would be
        // caught. The list must still hold one result and one fail.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("result -1", "fail"), events);
    }

    private void awaitFail() throws Exception {
        // Polls for at most five seconds and idles the main looper every 50 ms so posted timer
        // callbacks run. On timeout it returns without failing and leaves the list assertion to
        // report it.
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("fail") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void splashAdSuccessRaisesTheTimeoutOnly() {
        WelcomeActHelperInChina helper = start();
        helper.realCostTime = 1000;
        // With realCostTime 1000, a 3000 ad is expected to give showMaxTime 8000 and a 6000 ad to
        // give 9000. Only the maximum is checked, as the test name says.
        helper.notifySplashAdSuccess(3000);
        assertEquals(8000, helper.showMaxTime);
        helper.notifySplashAdSuccess(6000);
        assertEquals(9000, helper.showMaxTime);
        helper.release();
    }

    @Test
    public void releaseBeforeFinishReportsTheReadyState() {
        // Release before any finish logs the ready state, which here is the default 0.
        start().release();
        assertTrue(logged("welcome_release readyState:0"));
    }
}
