/*
 * Checks that BuglyStatistic forwards caught exceptions and extras to the CrashService the app
 * registered with ServiceLocator under the BuglyProvider key, and that it then reports an
 * exception was seen.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.common.route.statistic.bugly.BuglyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crashservice.CrashService;
import services.ServiceLocator;

/**
 * Caught exceptions reach the crash service the app registered.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void caughtExceptionsReachTheCrashService() {
        CrashService crash = (CrashService) ServiceLocator.getInstance().getService(BuglyProvider.class);
        assertTrue(crash.initialized);
        Throwable caught = new IllegalStateException("bad date");
        BuglyStatistic.setExtras("stage", "3");
        BuglyStatistic.reportCaught(caught);
        // Only the last entry is checked, since other code may have reported earlier in the same
        // run.
        assertSame(caught, crash.caught.get(crash.caught.size() - 1));
        assertEquals("3", crash.extras.get("stage"));
        assertTrue(BuglyStatistic.hasException());
    }
}
