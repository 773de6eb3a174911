/*
 * Runs MAX, Unity and Vungle adapters, either through play or by hand. Each test checks the
 * ordered listener calls and the sorted upType list of each slot's reports. Bidders add a price
 * call first and reports 17 and 18, and no-fill and failure paths are checked separately.
 * System-property settings steer clicks and fills and are cleared after each test.
 */
package com.ads.adapters;

import static com.ads.adapters.AdRun.plat;
import static com.ads.adapters.AdRun.reports;
import static com.ads.adapters.AdRun.slot;
import static com.ads.adapters.AdRun.standIn;
import static com.ads.adapters.AdRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jh.adapters.AdPlatformAdapter;
import com.utils.AdsBidType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import AdControllers.SlotController;
import BidModels.BidRequest;
import BidModels.BidResult;
import ChildConfigs.ServerReporter;
import UrlUtils.UrlSender;
import config.ConfigReader;
import standin.StandInRun;
import standin.StandInServer;

/**
 * Each network adapter, driven as a slot controller drives it, loads one ad of its platform
 * over the SDK stand-in, shows it, tells its listener and reports to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends StandInRun {

    @After
    public void tearDown() {
        // Clearing the settings keeps click and fill switches from leaking into the next test.
        AdRun.standInsOff();
    }

    /**
     * Loads (a bidder bids first, then is picked), shows, and clicks a banner; returns what the
     * listener was told once it was told n things.
     */
    private static String play(AdPlatformAdapter adapter, AdRun run, boolean bidder, int n) {
        // A 10 s timeout keeps slow loads from turning into timeout failures.
        adapter.setReqOutTime(10000);
        if (bidder) {
            adapter.setBiddingType(AdsBidType.C2S);
            // A bidder must report a price before handle loads it.
            adapter.handleBidder();
            run.told(1);
        }
        adapter.handle(adapter.adzConfig.adzType);
        // A bidder waits for one more call here because its price call comes first.
        run.told(bidder ? 2 : 1);
        if (adapter instanceof BannerAdapterBase) {
            ((BannerAdapterBase) adapter).startShowBannerAd();
            // The banner just added is rootView's last child, so clicking it fires the click
            // callback.
            android.view.ViewGroup root = ((AbstractBidAdapter) adapter).rootView;
            root.getChildAt(root.getChildCount() - 1).performClick();
        } else {
            adapter.startShowAd();
        }
        // n counts every call expected, including price, success and show.
        return run.told(n);
    }

    @Test
    public void maxAdaptersLoadShowAndReportInTheWaterfallAndAsClientBidders() {
        standIn("max.click", true);
        Activity activity = AdRun.activity();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        AdRun.startMax(activity);
        // The three formats run once in the waterfall on 760 and once as client bidders on 859;
        // the bidder lists gain a leading price call and reports 17 and 18.
        for (boolean bidder : new boolean[]{false, true}) {
            int plat = bidder ? 859 : 760;
            String bid = bidder ? "price 0.002, " : "";
            String bidReports = bidder ? ", 17, 18" : "";
            AdRun run = new AdRun();
            play(new AppLovinMaxBannerAdapter(root, activity, slot("b" + plat, 0), plat(plat, "unit-b"), run), run, bidder, bidder ? 4 : 3);
            assertEquals("[" + bid + "success, show, click]", run.told.toString());
            // Banners report 1 to 4 and 22; the interstitial adds 13 and the rewarded ad adds 16.
            assertEquals("[1, 2, 3, 4" + bidReports + ", 22]", reports("b" + plat, bidder ? 7 : 5));

            run = new AdRun();
            assertEquals("[" + bid + "success, show, click, close]",
                    play(new MaxInterstitialAdapter(activity, slot("i" + plat, 1), plat(plat, "unit-i"), run), run, bidder, bidder ? 5 : 4));
            assertEquals("[1, 2, 3, 4, 13" + bidReports + ", 22]", reports("i" + plat, bidder ? 8 : 6));

            run = new AdRun();
            assertEquals("[" + bid + "success, show, started, completed, rewarded, click, close]",
                    play(new AppLovinMaxRewardedAdapter(activity, slot("v" + plat, 4), plat(plat, "unit-v"), run), run, bidder, bidder ? 8 : 7));
            assertEquals("[1, 2, 3, 4, 16" + bidReports + ", 22]", reports("v" + plat, bidder ? 8 : 6));
        }
        // The 242 interstitial adapter on a type-4 slot plays as a video, with started and
        // rewarded calls, and its click comes before completed.
        AdRun run = new AdRun();
        assertEquals("[price 0.002, success, show, started, click, completed, rewarded, close]",
                play(new MaxC2SInterstitialAdapter(activity, slot("c242", 4), plat(242, "unit-c"), run), run, true, 8));
        assertEquals("[1, 2, 3, 4, 16, 17, 18, 22]", reports("c242", 8));
    }

    @Test
    public void maxNoFillIsAFailureInTheWaterfallAndAZeroPriceAndAFailureForABidder() {
        // With fill off, the waterfall load fails with No Fill and leaves a single report, upType
        // 1.
        standIn("max.fill", false);
        Activity activity = AdRun.activity();
        AdRun.startMax(activity);
        AdRun run = new AdRun();
        MaxInterstitialAdapter inters = new MaxInterstitialAdapter(activity, slot("n1", 1), plat(760, "unit-n"), run);
        inters.setReqOutTime(10000);
        inters.handle(1);
        assertEquals("[fail No Fill]", run.told(1));
        assertEquals("[1]", reports("n1", 1));

        run = new AdRun();
        AppLovinMaxBannerAdapter banner = new AppLovinMaxBannerAdapter(new RelativeLayout(activity), activity, slot("n2", 0), plat(859, "unit-n"), run);
        banner.setBiddingType(AdsBidType.C2S);
        banner.setReqOutTime(10000);
        banner.handleBidder();
        // A bidder with no fill first bids 0.0, then fails with 204, and reports only 17.
        assertEquals("[price 0.0, fail 204]", run.told(2));
        assertEquals("[17]", reports("n2", 1));
    }

    @Test
    public void unityVideoPlaysToItsRewardAndReportsItsPriceOrFailsWithADetailedReport() {
        standIn("unity.click", true);
        Activity activity = AdRun.activity();
        AdRun run = new AdRun();
        AdConfigs.PlatConfig priced = plat(642, "game1,rewarded");
        // The configured 0.003 price becomes showPrice 3000.0 and the ad_revenue event's revenue,
        // with precision 2.
        priced.price = 0.003;
        UnityRewardedAdapter unity = new UnityRewardedAdapter(activity, slot("u1", 4), priced, run);
        unity.setReqOutTime(10000);
        unity.handle(4);
        assertEquals("[success]", run.told(1));
        unity.startShowAd();
        assertEquals("[success, show, started, click, completed, rewarded, close]", run.told(7));
        assertEquals("[1, 2, 3, 4, 16, 22]", reports("u1", 6));
        assertEquals("3000.0", AdRun.rows(ServerReporter.PATH, "upType", "22").stream().filter(r -> r.get("adzId").getAsString().equals("u1"))
                .findFirst().get().get("showPrice").getAsString());
        // Revenue events are picked by the slot's code, which AdRun.slot sets to CODE_u1.
        until(() -> StandInRun.rows(StandInServer.NEW_EVENTS, "ad_revenue").stream().anyMatch(e -> e.toString().contains("CODE_u1")));
        JsonObject revenue = StandInRun.props(StandInRun.rows(StandInServer.NEW_EVENTS, "ad_revenue").stream()
                .filter(e -> e.toString().contains("CODE_u1")).findFirst().get());
        assertEquals(0.003, revenue.get("revenue").getAsDouble(), 1e-9);
        assertEquals("2", revenue.get("precision").getAsString());

        standIn("unity.fill", false);
        // With REPORT_REQUEST_AD_FAIL on, the failure adds report 23 after the request's report 1.
        ConfigReader.saveParams(activity, Map.of("REPORT_REQUEST_AD_FAIL", "1"));
        AdRun failed = new AdRun();
        UnityRewardedAdapter empty = new UnityRewardedAdapter(activity, slot("u2", 4), plat(642, "game1,rewarded"), failed);
        empty.setReqOutTime(10000);
        empty.handle(4);
        assertEquals("[fail no fill]", failed.told(1));
        assertEquals("[1, 23]", reports("u2", 2));
    }

    @Test
    public void vungleBidsWithItsTokenThroughTheBidServerAndPlaysTheMarkupItWon() throws Exception {
        standIn("vungle.click", true);
        AdRun run = new AdRun();
        VungleS2SVideoAdapter vungle = new VungleS2SVideoAdapter(AdRun.activity(), slot("s1", 4), plat(790, "app1,pl1"), run);
        vungle.setBiddingType(AdsBidType.S2S);
        vungle.setReqOutTime(10000);
        // Until the Vungle SDK has started and its token for pl1 is ready, handleBidder has no
        // request to give.
        assertNull("no bid before the SDK started", vungle.handleBidder());
        until(() -> VungleManager.getInstance().isInit() && VungleManager.getInstance().isTokenReady("pl1"));
        BidRequest request = vungle.handleBidder();
        JsonObject sent = new Gson().toJsonTree(request).getAsJsonObject();
        assertEquals("pl1", sent.get("placementId").getAsString());
        assertTrue(sent.get("token").getAsString().startsWith("token-pl1-"));

        // The request goes to the test server's bid path as a one-element JSON array, and the
        // first result is taken.
        String answer = UrlSender.request(StandInRun.server.baseUrl() + SlotController.BID_PATH, new Gson().toJson(List.of(request)), 5000);
        vungle.onBidResult(new Gson().fromJson(answer, BidResult[].class)[0]);
        assertEquals("[price 1.5]", run.told(1));
        // Marking the bid as won lets handle load the markup from the answer.
        vungle.receiveBidResult(true, 1.5, "", new HashMap<>());
        vungle.handle(4);
        assertEquals("[price 1.5, success]", run.told(2));
        vungle.startShowAd();
        assertEquals("[price 1.5, success, show, started, click, completed, rewarded, close]", run.told(8));
        assertEquals("[1, 2, 3, 4, 16, 17, 18, 22]", reports("s1", 8));
        // Winning sends a notice to /ads/win that carries the price 1.5.
        until(() -> StandInRun.server.rows("/ads/win").size() == 1);
        assertEquals("1.5", StandInRun.server.rows("/ads/win").get(0).get("price").getAsString());
    }
}
