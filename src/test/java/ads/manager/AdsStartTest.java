/*
 * Tests, under Robolectric, how the app starts its ad SDKs, shows the cold splash from the welcome
 * screen and shows the hot splash when the app returns to the foreground. The tests run in name
 * order and share one process's singletons (AdsManagerAdv, the platform managers) and its log, so
 * the first test can assert that the app's own start logged exactly three inits. The pass helper
 * drives the main looper until a condition holds. The inits helper counts platform inits from the
 * log, and the shown helper finds a shown report among the server's rows.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ads.adapters.AdPlatform;
import com.ads.adapters.AppLovinSdkManager;
import com.ads.adapters.UnitySdkManager;
import com.ads.adapters.VungleManager;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.BaseAgentAct;
import com.example.game.MainAct;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import AdConfigs.AdzConfig;
import ChildConfigs.ServerReporter;
import standin.StandInRun;

/** The ad SDKs' start (first: the app's start inits them once a process), the cold splash in the welcome, the hot splash. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsStartTest extends StandInRun {

    /** Lets the app's clock run until the condition holds (10 s at most). */
    static void pass(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds costs nothing;
        // each round sleeps 20 ms of real time for background threads and advances the main looper
        // by 100 ms, so 100 rounds give 10 s of app time before the assertion fails.
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 100 && !holds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            holds = condition.getAsBoolean();
        }
        assertTrue(holds);
    }

    /**
     * Messages logged under "COM-AdPlatform" in log order; each platform init adds one line, so
     * the list's size counts inits.
     */
    static List<String> inits() {
        return ShadowLog.getLogsForTag("COM-AdPlatform").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * True when a row posted under ServerReporter.PATH has upType "3" and the given adzId, which
     * these tests take as that ad shown.
     */
    static boolean shown(String adzId) {
        return server.rows(ServerReporter.PATH).stream().anyMatch(r -> "3".equals(r.get("upType").getAsString()) && adzId.equals(r.get("adzId").getAsString()));
    }

    @Test
    public void appStartInitsEachPlatformOnceSplashPlatformFirstAndNoneWhenOffline() throws Exception {
        // These lines come from the app's own start before the test body runs: the splash platform
        // MAX comes first, then Unity and Vungle, each with its ids.
        assertEquals("[init max max-splash, init unity unity-game,rewardedVideo, init vungle vungle-app,vungle-video]", inits().toString());
        // Waits until every manager reports init, so the repeated calls below hit fully started
        // platforms.
        pass(() -> AppLovinSdkManager.getInstance().isInit() && UnitySdkManager.getInstance().isInit() && VungleManager.getInstance().isInit());
        AdsManagerAdv.getInstance().initAdsSdk(UserAppHelper.curApp());
        AdsManagerAdv.getInstance().loadAdsFirstinit();
        // Still three lines: a second initAdsSdk and loadAdsFirstinit init no platform again.
        assertEquals(3, inits().size());

        // Clears each platform's private started flag, so the next initAdsSdk would init again if
        // online and the offline check is not masked by the once-per-process guard.
        for (AdPlatform platform : new AdPlatform[]{AdPlatform.MAX, AdPlatform.UNITY, AdPlatform.VUNGLE}) {
            Field started = AdPlatform.class.getDeclaredField("started");
            started.setAccessible(true);
            started.set(platform, false);
        }
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device offline; the unchanged count of three shows that
        // no platform inits while offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdsManagerAdv.getInstance().initAdsSdk(UserAppHelper.curApp());
        assertEquals(3, inits().size());
        // Restores the network so later tests in this process run online.
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    @Test
    public void welcomeShowsTheColdSplashThenHandsOverOrIsToldThereIsNone() throws Exception {
        BaseAgentAct welcome = Robolectric.buildActivity(BaseAgentAct.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] next = {null};
        pass(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(MainAct.class.getName(), next[0].getComponent().getClassName());
        // The cold splash is reported shown under adz id splash1 after the hand-over to MainAct.
        pass(() -> shown("splash1"));

        AdEvents events = new AdEvents();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty AdzConfig has no splash, so initSplash tells the events exactly one failure
        // with the server's no-splash text.
        AdzConfig none = new AdzConfig();
        AdsManagerAdv.getInstance().initSplash(new FrameLayout(act), none, act, events);
        assertEquals("[failed 服务器没有配置 splash]", events.told.toString());
    }

    @Test
    public void hotSplashShowsOnReturnToTheForeground() throws Exception {
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        AdsManagerAdv ads = (AdsManagerAdv) AdsManagerAdv.getInstance();
        // The hot splash loads in the background after MainAct starts; until then nothing can be
        // shown.
        pass(() -> ads.mHotSplashController.isLoaded());
        // Loaded is not shown: splash2 must not appear while MainAct stays in the foreground.
        assertTrue(!shown("splash2"));
        // Going to the background and back to the foreground is what triggers the hot splash.
        main.pause().stop();
        main.restart().start().resume();
        pass(() -> shown("splash2"));
    }
}
