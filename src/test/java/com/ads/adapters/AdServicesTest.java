/*
 * Exercises shared ad utilities one at a time. It covers ShowCountManager's per-platform and
 * per-slot daily limits, MaxVirIdsHelper's child-config match, NumberUtils formatting,
 * BaseSdkManager's single start with queued listeners, and the two report paths. The report paths
 * run against a test server that only the last test starts. tearDown resets ChildConfigManager's
 * map and stops the server if one was started.
 */
package com.ads.adapters;

import static com.ads.adapters.AdRun.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.NumberUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdConfigs.VirIdConfig;
import AdUtils.MaxVirIdsHelper;
import AdUtils.ShowCountManager;
import ChildConfigs.GameParamManager;
import ChildConfigs.ServerReporter;
import standin.StandInRun;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdServicesTest {
    /**
     * Only the reporting test sets this; the other tests leave it null, so tearDown checks for
     * null before stopping it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        ChildConfigManager.getInstance().admobChildConfigs = null;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a type-1 slot whose timesLimit is the slot-wide limit string.
     */
    private static AdzConfig slot(String adzId, String timesLimit) {
        AdzConfig adz = new AdzConfig();
        adz.adzId = adzId;
        adz.adzType = 1;
        adz.timesLimit = timesLimit;
        return adz;
    }

    @Test
    public void countsStopAPlatformOrTheWholeSlotAtTheirLimitUntilTheDayChanges() {
        ShowCountManager counts = ShowCountManager.getInstance();
        // The slot's third field allows 3 shows across all platforms, while the platform string
        // passed below allows 2.
        AdzConfig adz = slot("s1", "0,0,3,0");
        assertTrue(counts.canReqMaxNum(adz, "0,0,2,0", 760));
        // Two counts under the 760 key reach that platform's limit of 2.
        counts.setNumCount("1_s1_760_2");
        counts.setNumCount("1_s1_760_2");
        assertFalse(counts.canReqMaxNum(adz, "0,0,2,0", 760));
        assertTrue("another platform has its own count", counts.canReqMaxNum(adz, "0,0,2,0", 642));
        // A zero field means no limit, so the same counts pass.
        assertTrue("0 is no limit", counts.canReqMaxNum(adz, "0,0,0,0", 760));

        for (int i = 0; i < 3; i++) {
            counts.setNumCount("1_s1_all_2");
        }
        // Three all-platform counts reach the slot limit of 3, which blocks platform 642 even with
        // an empty platform string.
        assertFalse("the slot's limit holds for every platform", counts.canReqMaxNum(adz, "", 642));

        // Writing an old count_day into the prefs makes the next read see a new day and start the
        // counts from zero.
        UserAppHelper.curApp().getSharedPreferences("ad_show_count", Context.MODE_PRIVATE)
                .edit().putString("count_day", "20000101").commit();
        assertEquals(0, counts.getNumCount("1_s1_760_2"));
        assertTrue(counts.canReqMaxNum(adz, "0,0,2,0", 760));
    }

    @Test
    public void theChildConfigOfAMaxFillMatchesSlotParentAndPlacement() {
        AdzConfig adz = slot("s1", null);
        VirIdConfig otherSlot = child(0, "s2", 859, "p1");
        VirIdConfig otherParent = child(0, "s1", 760, "p1");
        VirIdConfig hit = child(0, "s1", 85901, "app,p1");
        HashMap<String, VirIdConfig> children = new HashMap<>();
        children.put("a", otherSlot);
        children.put("b", otherParent);
        ChildConfigManager.getInstance().admobChildConfigs = children;
        // With children only in ChildConfigManager's map and none on the slot's platform configs,
        // nothing matches.
        assertNull(MaxVirIdsHelper.getInstance().getMaxVirIdsByUnitid(adz, "BidMachine", "p1", 859));

        PlatConfig plat = new PlatConfig();
        plat.admobPlatVirIds = Collections.singletonList(hit);
        adz.adPlatDistribConfigs = Collections.singletonList(plat);
        // Once the child is listed on the slot's platform config, the one with parent 85901 and
        // virId app,p1 is returned for parent 859 and placement p1; placement p9 finds nothing.
        assertSame(hit, MaxVirIdsHelper.getInstance().getMaxVirIdsByUnitid(adz, "BidMachine", "p1", 859));
        assertNull(MaxVirIdsHelper.getInstance().getMaxVirIdsByUnitid(adz, "BidMachine", "p9", 859));
    }

    @Test
    public void pricesAreWrittenAsPlainDecimals() {
        assertEquals("7", NumberUtils.numberToString(7));
        // Values print without an exponent: 2500.0 prints as 2500 and 1e-4 as 0.0001.
        assertEquals("2500", NumberUtils.numberToString(0.0025 * 1e6));
        assertEquals("0.0001", NumberUtils.numberToString(1e-4));
        assertEquals("", NumberUtils.formatPrice(null, ""));
        // getBoolean reads 1 as true and falls back to the default for an empty string.
        assertTrue(NumberUtils.getBoolean("1", false));
        assertTrue(NumberUtils.getBoolean("", true));
    }

    @Test
    public void anSdkStartsOnceAndTellsEveryWaitingListenerOnce() {
        final int[] starts = {0};
        BaseSdkManager sdk = new BaseSdkManager() {
            @Override
            protected void startInit(Context context, String appId) {
                starts[0]++;
            }
        };
        final List<String> told = new ArrayList<>();
        BaseSdkManager.InitListener listener = new BaseSdkManager.InitListener() {
            public void onInitSucceed(Object val) {
                told.add("ok");
            }

            public void onInitFail(Object val) {
                told.add("fail");
            }
        };
        // Two asks with a listener and one without start the SDK only once.
        sdk.initSDK(null, "id", listener);
        sdk.initSDK(null, "id", listener);
        sdk.initSDK(null, "id", null);
        assertEquals(1, starts[0]);
        // The failure reaches the listener once for each of its two registrations; the null ask
        // adds nothing.
        sdk.onInitResult(false, "down");
        assertEquals("[fail, fail]", told.toString());

        sdk.initSDK(null, "id", listener);
        assertEquals("a failure lets the next ask start again", 2, starts[0]);
        // Success tells the listener queued by the restart, and the ask made after success is
        // answered at once without a new start.
        sdk.onInitResult(true, null);
        sdk.initSDK(null, "id", listener);
        assertEquals(2, starts[0]);
        assertTrue(sdk.isInit());
        assertEquals("[fail, fail, ok, ok]", told.toString());
    }

    @Test
    public void reportsReachTheReportServerAndMapReportsGoOutWithTheNextRealTimeOne() throws Exception {
        server = StandInRun.start();
        HashMap<String, Object> params = new HashMap<>();
        params.put("upType", 3);
        params.put("adzId", "s 1");
        // getParam adds common fields such as pkg, and the row keeps adzId with its space intact.
        ServerReporter.getInstance().reportSever(ServerReporter.getInstance().getParam(params));
        StandInRun.await(() -> server.rows(ServerReporter.PATH).size() == 1);
        JsonObject report = server.rows(ServerReporter.PATH).get(0);
        assertEquals(UserAppHelper.curApp().getPackageName(), report.get("pkg").getAsString());
        assertEquals("s 1", report.get("adzId").getAsString());
        assertEquals("3", report.get("upType").getAsString());

        // A non-real-time event is held back, so nothing has arrived after 300 ms.
        GameParamManager.getInstance().reportEventSever(new HashMap<>(Collections.singletonMap("upType", 1)));
        Thread.sleep(300);
        assertTrue(server.rows(GameParamManager.PATH).isEmpty());
        GameParamManager.getInstance().reportEventSeverRealTime(new HashMap<>(Collections.singletonMap("upType", 3)));
        // The held event goes out with the next real-time one, and both rows arrive in the order
        // they were queued.
        StandInRun.await(() -> server.rows(GameParamManager.PATH).size() == 2);
        assertEquals("[{\"upType\":1}, {\"upType\":3}]", server.rows(GameParamManager.PATH).toString());
    }
}
