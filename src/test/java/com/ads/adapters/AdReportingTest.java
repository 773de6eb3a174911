/*
 * Drives MAX and Vungle adapters and the report-pid lookup through AdRun, which records listener
 * calls in order and reads the rows the test server received. Each test checks both what the
 * listener was told and which report or event rows arrived. The tests share the AppLovin SDK
 * singleton, system-property settings and ChildConfigManager state, which tearDown resets after
 * every test.
 */
package com.ads.adapters;

import static com.ads.adapters.AdRun.child;
import static com.ads.adapters.AdRun.plat;
import static com.ads.adapters.AdRun.reports;
import static com.ads.adapters.AdRun.slot;
import static com.ads.adapters.AdRun.standIn;
import static com.ads.adapters.AdRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.common.common.statistic.StatisticHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utils.AdsBidType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdConfigs.VirIdConfig;
import BidModels.BidResult;
import ChildConfigs.ServerReporter;
import standin.StandInRun;
import standin.StandInServer;

/**
 * The adapters' reporting core (show limits, timeouts, bids against the floor with their
 * notices, the statistics events and levels, ad revenue), and the pid of a mediated
 * network's MAX revenue.
 */
@RunWith(RobolectricTestRunner.class)
public class AdReportingTest extends StandInRun {

    /** The app's own ad start posts the MAX start on the main looper; it runs before the test's looper goes. */
    @After
    public void tearDown() {
        // until also idles the main looper, so the posted start completes here rather than running
        // into the next test.
        until(() -> AppLovinSdkManager.getInstance().isInit());
        AdRun.standInsOff();
        // Child configs live in a singleton field, so a map left here would change pid lookups in
        // later tests.
        ChildConfigManager.getInstance().admobChildConfigs = null;
    }

    /**
     * Loads as ad type 1 with a 10 s request timeout, waits for the first listener call, then
     * shows; callers read the later calls through run.told.
     */
    private static MaxInterstitialAdapter inters(Activity activity, AdzConfig slot, PlatConfig plat, AdRun run) {
        MaxInterstitialAdapter inters = new MaxInterstitialAdapter(activity, slot, plat, run);
        inters.setReqOutTime(10000);
        inters.handle(1);
        run.told(1);
        inters.startShowAd();
        return inters;
    }

    @Test
    public void aPlatformsShowLimitStopsItsNextWaterfallLoadAndItsShowsCountUnderItsOwnId() {
        standIn("max.network", "APPLOVIN_EXCHANGE");
        Activity activity = AdRun.activity();
        AdRun.startMax(activity);
        AdRun run = new AdRun();
        PlatConfig plat = plat(760, "unit-l");
        // Only the third comma-separated field is set, to 1, so a single show uses up this
        // platform's quota.
        plat.timesLimit = "0,0,1,0";
        plat.percent = 0.5;
        MaxInterstitialAdapter inters = inters(activity, slot("l1", 1), plat, run);
        assertEquals("[success, show, close]", run.told(3));
        // The exchange fill rewrites the config's platId from 760 to 805, yet the limit check
        // below still finds the show counted.
        assertEquals("the exchange's fill is reported under 805", 805, plat.platId);
        // With one show counted and percent 0.5, the ratio reads 2.0.
        assertEquals(2.0, inters.getShowNumPercent(), 1e-9);
        assertFalse(inters.canShowFourLimit());
        inters.handle(1);
        assertEquals("[success, show, close, fail four limit]", run.told.toString());
    }

    @Test
    public void aRequestPastItsTimeIsReportedOnceAsTimedOutAndItsLateFillIsDropped() throws Exception {
        Activity activity = AdRun.activity();
        AdRun.startMax(activity);
        // The fill is delayed to 3000 ms, three times the 1000 ms request timeout set below.
        standIn("delay.ms", 3000);
        AdRun run = new AdRun();
        MaxInterstitialAdapter inters = new MaxInterstitialAdapter(activity, slot("t1", 1), plat(760, "unit-t"), run);
        inters.setReqOutTime(1000);
        inters.handle(1);
        assertEquals("[fail time out]", run.told(1));

        // The banner's fill is delayed to 5000 ms against a 300 ms timeout, and the banner reports
        // its own failure text, requestTimeOut.
        standIn("delay.ms", 5000);
        AdRun bannerRun = new AdRun();
        AppLovinMaxBannerAdapter banner = new AppLovinMaxBannerAdapter(new RelativeLayout(activity), activity, slot("t2", 0), plat(760, "unit-t"), bannerRun);
        banner.setReqOutTime(300);
        banner.handle(0);
        assertEquals("[fail requestTimeOut]", bannerRun.told(1));

        // Six seconds of looper time let both delayed fills arrive. The unchanged lists show that
        // each late fill was dropped and each timeout was told only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        assertEquals("[fail time out]", run.told.toString());
        assertEquals("[fail requestTimeOut]", bannerRun.told.toString());
        // Each slot holds exactly one report row, upType 10, even after its late fill.
        assertEquals("[10]", reports("t1", 1));
        assertEquals("[10]", reports("t2", 1));
    }

    @Test
    public void aBidNotAboveTheFloorLosesWithALossNoticeAndAZeroBidIsReportedAsFailed() {
        AdRun run = new AdRun();
        VungleS2SVideoAdapter vungle = new VungleS2SVideoAdapter(AdRun.activity(), slot("f1", 4), plat(790, "app1,pl1"), run);
        vungle.setBiddingType(AdsBidType.S2S);
        // The 0.004 bid below is under this 0.005 floor, so it loses.
        vungle.setFloorPrice("0.005");
        String notice = StandInRun.server.baseUrl() + "/ads/notice";
        // The lurl carries the AUCTION_SEAT_ID and AUCTION_PRICE macros, which are filled in
        // before the notice is sent; the loss is the only notice row.
        vungle.onBidResult(new Gson().fromJson("{payLoad: 'm1', price: 0.004, nurl: '" + notice + "?won=f1', lurl: '"
                + notice + "?lost=${AUCTION_SEAT_ID}&price=${AUCTION_PRICE}'}", BidResult.class));
        assertEquals("[price 0.0]", run.told(1));
        until(() -> StandInRun.server.rows("/ads/notice").size() == 1);
        JsonObject lost = StandInRun.server.rows("/ads/notice").get(0);
        assertEquals("wtf", lost.get("lost").getAsString());
        double price = lost.get("price").getAsDouble();
        // The notice price is checked only as a range: 5 to under 15, that is 0.005 to under 0.015
        // times 1000.
        assertTrue("the floor and under 0.01, times 1000: " + price, price >= 5 && price < 15);

        // A zero price also reaches the listener as price 0.0. The first bid left report 18, and
        // this one adds report 19 with priceError set to price 0.
        vungle.onBidResult(new Gson().fromJson("{payLoad: 'm2', price: 0}", BidResult.class));
        assertEquals("[price 0.0, price 0.0]", run.told(2));
        assertEquals("[18, 19]", reports("f1", 2));
        assertEquals("price 0", AdRun.rows(ServerReporter.PATH, "upType", "19").get(0).get("priceError").getAsString());
    }

    @Test
    public void showsClicksAndClosesReachStatisticsWithTheirLevelsOnEveryChannel() throws Exception {
        // max.click makes the shown ad report a click before it closes.
        standIn("max.click", true);
        Activity activity = AdRun.activity();
        AdRun.startMax(activity);
        AdRun run = new AdRun();
        inters(activity, slot("e1", 1), plat(760, "unit-e"), run);
        assertEquals("[success, show, click, close]", run.told(4));
        // Each event name is awaited on its own and passed as the failure text, so a timeout names
        // the missing event.
        for (String event : new String[]{"insert_show", "dbt_ad_click", "insert_close", "ad_revenue_max", "inters_show_level", "inters_click_level"}) {
            until(() -> !StandInRun.rows(StandInServer.NEW_EVENTS, event).isEmpty(), event);
        }
        assertEquals(1, StandInRun.props(StandInRun.rows(StandInServer.NEW_EVENTS, "inters_click_level").get(0)).get("level").getAsInt());
        JsonObject revenue = StandInRun.props(StandInRun.rows(StandInServer.NEW_EVENTS, "ad_revenue_max").get(0));
        assertEquals("exact", revenue.get("precision").getAsString());

        // After the launch poll, onBackground leads to exactly one inters_click_level_1 row in
        // both the EVENTS and ORDERED_EVENTS lists, with the level number appended to the name.
        StandInRun.awaitLaunchPoll();
        StatisticHelper.onBackground(activity);
        StandInRun.await(() -> StandInRun.rows(StandInServer.EVENTS, "inters_click_level_1").size() == 1
                && StandInRun.rows(StandInServer.ORDERED_EVENTS, "inters_click_level_1").size() == 1);
    }

    /**
     * Builds a MaxAd whose revenue is fixed at 0.002 with exact precision; only the network and
     * placement vary.
     */
    private static MaxAd ad(String network, String placement) {
        return new MaxAd() {
            public String getNetworkName() {
                return network;
            }

            public String getNetworkPlacement() {
                return placement;
            }

            public double getRevenue() {
                return 0.002;
            }

            public String getRevenuePrecision() {
                return "exact";
            }
        };
    }

    @Test
    public void maxRevenueOfAMediatedNetworkIsReportedUnderThatNetworksPid() {
        HashMap<String, VirIdConfig> children = new HashMap<>();
        // Children a and b both sit in slot p1, under parents 760 and 76001. The fill below is
        // reported under b's pid bm-01, not a's bm-02.
        children.put("a", child(869, "p1", 760, "bm-02,x"));
        children.put("b", child(86901, "p1", 76001, "bm-01,x"));
        children.put("c", child(820, "p1", 859, "amz,amz-pid"));
        ChildConfigManager.getInstance().admobChildConfigs = children;
        standIn("max.network", "BidMachine");
        standIn("max.placement", "bm");
        Activity activity = AdRun.activity();
        AdRun.startMax(activity);
        inters(activity, slot("p1", 1), plat(760, "unit-p"), new AdRun());
        until(() -> !AdRun.rows(ServerReporter.PATH, "pid", "bm-01").isEmpty());
        JsonObject price = AdRun.rows(ServerReporter.PATH, "pid", "bm-01").get(0);
        // showPrice is the price scaled by one million, which gives 2000 for 0.002.
        assertEquals("2000", price.get("showPrice").getAsString());
        assertEquals("22", price.get("upType").getAsString());

        AdzConfig slot = slot("p1", 1);
        // With the last argument false no pid is returned for Amazon; with true the pid comes from
        // the part of child c's virId after the comma.
        assertEquals("", ReportPidHelper.getReportPid(ad("Amazon", "x"), slot, false));
        assertEquals("amz-pid", ReportPidHelper.getReportPid(ad("Amazon", "x"), slot, true));
        // An empty part after the comma leaves no pid.
        children.put("c", child(820, "p1", 859, "amz,"));
        assertEquals("", ReportPidHelper.getReportPid(ad("Amazon", "x"), slot, true));
        // The Chartboost pid gains a trailing 1 over its placement, the Mintegral placement passes
        // through unchanged, and an empty HyBid placement gives an empty pid.
        assertEquals("cb-71", ReportPidHelper.getReportPid(ad("Chartboost", "cb-7"), slot, true));
        assertEquals("", ReportPidHelper.getReportPid(ad("HyBid", ""), slot, true));
        assertEquals("mt-7", ReportPidHelper.getReportPid(ad("Mintegral", "mt-7"), slot, true));
    }
}
