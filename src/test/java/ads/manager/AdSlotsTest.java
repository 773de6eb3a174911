package ads.manager;

import static ads.manager.AdsStartTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConstants.AdTypes;
import ChildConfigs.GameParamManager;
import ChildConfigs.ServerReporter;
import standin.StandInRun;

/** The game's slots through AdsManagerAdv, the slot controllers and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest extends StandInRun {
    private AdsManagerAdv ads;
    private Activity act;
    private final ChildConfigManager configs = ChildConfigManager.getInstance();

    /** A new ad manager (as in a new process) and a main activity whose SDKs have started. */
    @Before
    public void setUp() throws Exception {
        Field instance = AdsManagerAdv.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field config = ChildConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(configs, null);
        ads = (AdsManagerAdv) AdsManagerAdv.getInstance();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UserAppHelper.getInstance().setMainAct(act);
        pass(() -> com.ads.adapters.AppLovinSdkManager.getInstance().isInit());
    }

    private static RelativeLayout.LayoutParams placed(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    private static MaxAdView maxView(View adView) {
        return (MaxAdView) ((ViewGroup) adView).getChildAt(0);
    }

    @Test
    public void theMainBannerShowsAtTheBottomOrTopAndHidesOnRequest() throws Exception {
        UserAppHelper.getInstance().setMainAct(null);
        AdEvents events = new AdEvents();
        ads.initBanner(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 0), act, events);
        ads.showBanner(1);
        UserAppHelper.getInstance().setMainAct(act);

        ads.loadBanner();
        pass(() -> events.told.contains("loaded"));
        ads.showBanner(1);
        View adView = ads.mBannerController.getAdView();
        assertEquals(RelativeLayout.TRUE, placed(adView).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        pass(() -> events.told.contains("shown"));
        assertEquals(View.VISIBLE, maxView(adView).getVisibility());

        ads.showBanner(2, false, 0);
        assertEquals(RelativeLayout.TRUE, placed(adView).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, placed(adView).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        ads.showBanner(1, false, 10150);
        assertEquals(150, placed(adView).bottomMargin);
        ads.hiddenBanner();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void banner3AndTheCollapsibleBannerShowAndTheListenerIsAlwaysTold() throws Exception {
        AdEvents listener = new AdEvents();
        ads.setCollaspBannerShowListener(listener);
        ads.showCollaspBanner(1, false, 0);
        assertEquals("nothing to show is told at once", "[collasp result]", listener.told.toString());

        AdEvents banner3 = new AdEvents();
        AdEvents collasp = new AdEvents();
        ads.initBanner3(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 1), act, banner3);
        ads.initCollaspBanner(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 2), act, collasp);
        ads.loadBanner3();
        ads.loadCollaspBanner();
        pass(() -> ads.isBanner3Ready() && ads.isCollaspBannerReady());
        ads.showBanner3(21, false, 30);
        assertEquals(30, placed(ads.mBanner3Controller.getAdView()).bottomMargin);
        pass(() -> banner3.told.contains("shown"));

        ads.showCollaspBanner(12, false, 0);
        assertEquals(RelativeLayout.TRUE, placed(ads.mCollaspBannerController.getAdView()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals("told once the banner showed", 2, listener.told.size());
        ads.upCustomCollaspShow();
        assertEquals(3, listener.told.size());
        assertEquals("[loaded, shown, shown]", collasp.told.toString());
    }

    @Test
    public void interstitialsLoadThroughWaterfallAndBiddersAndShow() throws Exception {
        System.setProperty("standin.max.fill", "false");
        AdEvents main = new AdEvents();
        ads.initInterstitial(configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0), act, main);
        ads.loadInterstitial();
        pass(() -> !main.told.isEmpty());
        assertEquals("[failed no fill]", main.told.toString());
        System.setProperty("standin.max.fill", "true");
        System.setProperty("standin.max.click", "true");
        try {
            AdEvents gamePlay = new AdEvents();
            ads.initGamePlayInterstitial(configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3), act, gamePlay);
            ads.loadInterstitial();
            ads.loadGamePlayInterstitial();
            pass(() -> ads.isInterstitialReady("") && ads.isGamePlayInterstitialReady(""));
            ads.showInterstitial("level");
            pass(() -> main.told.contains("closed"));
            assertEquals("[failed no fill, loaded, shown, clicked, closed]", main.told.subList(0, 5).toString());
            pass(() -> ads.isInterstitialReady(""));
            assertFalse(gamePlay.told.contains("shown"));
            ads.showGamePlayInterstitial("level");
            pass(() -> gamePlay.told.contains("closed"));

            // Every show's close reaches the game, and the slot loads again.
            ads.showInterstitial("level");
            pass(() -> main.told.lastIndexOf("closed") > 4);
            pass(() -> ads.isInterstitialReady(""));
            pass(() -> ads.isGamePlayInterstitialReady(""));
            ads.showGamePlayInterstitial("level");
            pass(() -> gamePlay.told.lastIndexOf("closed") > gamePlay.told.indexOf("closed"));
        } finally {
            System.clearProperty("standin.max.fill");
            System.clearProperty("standin.max.click");
        }
    }

    @Test
    public void aSlotFillsAgainAfterItsPlatformTimedOutOnce() throws Exception {
        AdEvents events = new AdEvents();
        ads.initGamePlayInterstitial(configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3), act, events);
        // MAX answers after the adapter's 2 s request timeout.
        System.setProperty("standin.delay.ms", "3000");
        try {
            ads.loadGamePlayInterstitial();
            pass(() -> !events.told.isEmpty());
        } finally {
            System.clearProperty("standin.delay.ms");
        }
        assertEquals("[failed no fill]", events.told.toString());
        ads.loadGamePlayInterstitial();
        pass(() -> ads.isGamePlayInterstitialReady(""));
    }

    @Test
    public void rewardedVideosRewardTheGameAndTheReportsCarryTheGame() throws Exception {
        AdsManagerHelper.getInstance().onEnterGame("puzzle");
        AdsManagerHelper.getInstance().modeLevel("level", "3");
        AdEvents video = new AdEvents();
        AdEvents insert = new AdEvents();
        AdEvents custom = new AdEvents();
        ads.initVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0), act, video);
        ads.initInsertVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 1), act, insert);
        ads.initCustomVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 2), act, custom);
        ads.loadVideo();
        ads.loadInsertVideo();
        ads.loadCustomVideo();
        pass(() -> ads.isVideoReady() && ads.isInsertVideoReady() && ads.isCustomVideoReady());
        ads.reportVideoRequest();
        ads.reportInsertVideoClick();
        ads.reportCustomVideoBack();
        ads.showVideo("coins");
        ads.showCustomVideo();
        pass(() -> video.told.contains("closed") && custom.told.contains("closed"));
        assertTrue(video.told.containsAll(List.of("shown", "started", "completed", "rewarded")));
        assertTrue(custom.told.contains("rewarded"));

        // The next video: the Vungle server bid (1.5) beats the MAX waterfall fill.
        pass(() -> ads.isVideoReady());
        ads.showVideo("coins");
        pass(() -> video.told.lastIndexOf("closed") > video.told.indexOf("closed"));
        assertFalse(server.rows("/bid/s2s").isEmpty());
        pass(() -> server.rows(ServerReporter.PATH).stream().anyMatch(r -> "3".equals(r.get("upType").getAsString()) && "790".equals(r.get("platformId").getAsString())));
        JsonObject won = server.rows(ServerReporter.PATH).stream().filter(r -> "3".equals(r.get("upType").getAsString()) && "790".equals(r.get("platformId").getAsString())).findFirst().get();
        assertEquals("the runner-up is the MAX fill", "760", won.get("losePlat").getAsString());
        assertEquals("0.00200000", won.get("losePrice").getAsString());

        pass(() -> server.rows(GameParamManager.PATH).stream().filter(r -> r.has("action")).count() == 3);
        Map<String, JsonObject> actions = server.rows(GameParamManager.PATH).stream().filter(r -> r.has("action"))
                .collect(Collectors.toMap(r -> r.get("action").getAsString(), r -> r));
        assertEquals("video1", actions.get("video_request").get("adzId").getAsString());
        assertEquals("video2", actions.get("video_click").get("adzId").getAsString());
        assertEquals("puzzle", actions.get("video_back").get("gameName").getAsString());
        assertEquals("3", actions.get("video_back").get("modeLevel").getAsString());
    }

    @Test
    public void lifecycleReachesTheControllers() throws Exception {
        AdEvents events = new AdEvents();
        ads.initBanner(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 0), act, events);
        ads.loadBanner();
        pass(() -> events.told.contains("loaded"));
        ads.showBanner(1);
        View banner = maxView(ads.mBannerController.getAdView());
        ads.pause(act);
        assertEquals(View.GONE, banner.getVisibility());
        ads.resume(act);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(ads.onBackPressed());
        ads.onActivityResult(1, Activity.RESULT_OK, null);
        ads.onConfigurationChanged(act, new Configuration());
    }

    @Test
    public void aConfigRefreshGivesEachLiveSlotItsNewConfig() throws Exception {
        AdEvents events = new AdEvents();
        ads.initBanner(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 0), act, events);
        ads.initInterstitial(configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0), act, events);
        ads.initVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0), act, events);
        AdzConfig oldVideo = ads.mVideoController.adzConfig;
        ads.loadInterstitial();
        pass(() -> ads.isInterstitialReady(""));

        configs.refresh("{\"appId\": \"a2\", \"adzConfigs\": ["
                + "{\"adzId\": \"b2\", \"adzType\": 0, \"adPlatDistribConfigs\": [{\"platId\": 760, \"adIdVals\": \"max-b2\"}]},"
                + "{\"adzId\": \"i2\", \"adzType\": 1, \"adzUnionType\": 1},"
                + "{\"adzId\": \"v2\", \"adzType\": 4, \"adPlatDistribConfigs\": [{\"platId\": 642, \"adIdVals\": \"unity-game,v2\"}]}]}");
        assertEquals("b2", ads.mBannerController.adzConfig.adzId);
        assertEquals("v2", ads.mVideoController.adzConfig.adzId);
        assertNotSame(oldVideo, ads.mVideoController.adzConfig);
        assertFalse("another union type closes the slot", ads.isInterstitialReady(""));
        assertSame(ads.mVideoController.adzConfig, ads.configMap.get("v2"));
        assertEquals("a2", configs.appId);
        pass(() -> events.told.contains("loaded"));
    }
}
