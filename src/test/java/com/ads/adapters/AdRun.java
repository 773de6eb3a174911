package com.ads.adapters;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jh.adapters.AdPlatformAdapter;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdConfigs.VirIdConfig;
import AdListeners.BidAdListener;
import ChildConfigs.ServerReporter;
import standin.StandInRun;

/**
 * The tests' side of the adapters, in the place of the slot controller that drives them: the
 * configs it hands an adapter, the listener it gives it (keeping what it is told, in order), and
 * the reports the stand-in server received.
 */
public class AdRun implements BidAdListener {
    /**
     * Synchronized because callbacks may add from other threads while told(n) reads.
     */
    public final List<String> told = Collections.synchronizedList(new ArrayList<>());

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static AdzConfig slot(String adzId, int adzType) {
        AdzConfig adz = new AdzConfig();
        adz.adzId = adzId;
        adz.adzType = adzType;
        adz.adzCode = "CODE_" + adzId;
        return adz;
    }

    public static PlatConfig plat(int platId, String adIdVals) {
        PlatConfig plat = new PlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /** A child config: the virtual id of a network mediated under the parent platform in the slot. */
    public static VirIdConfig child(int platId, String adzId, int parent, String virId) {
        VirIdConfig child = new VirIdConfig();
        child.platformId = platId;
        child.adzId = adzId;
        child.pPlatId = parent;
        child.virId = virId;
        return child;
    }

    /** A stand-in setting (standin.*) for this JVM; standInsOff() clears them. */
    public static void standIn(String key, Object value) {
        // Stored with String.valueOf, so true becomes "true" and 3000 becomes "3000".
        System.setProperty("standin." + key, String.valueOf(value));
    }

    public static void standInsOff() {
        // stringPropertyNames returns a copy, so clearing properties while streaming over it is
        // fine.
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("standin.")).forEach(System::clearProperty);
    }

    /** Starts the AppLovin SDK, as the app's ad start does before the banners load. */
    public static void startMax(Activity activity) {
        // Empty app id and no listener. The wait below is what shows the SDK started.
        AppLovinSdkManager.getInstance().initSDK(activity, "", null);
        until(() -> AppLovinSdkManager.getInstance().isInit());
    }

    /** Runs the main looper, its clock moving on 50 ms a round, until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) {
        until(condition, "");
    }

    /** The same; on failure, says what there was. */
    public static void until(BooleanSupplier condition, Object what) {
        // The deadline is on the wall clock. The looper's clock moves separately.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; there was " + what);
            }
            try {
                // Each round sleeps 10 ms but moves the looper 50 ms, so posted delays fire about
                // five times sooner. A 3 s delay needs roughly 0.6 s of sleeping.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Made unchecked so callers don't have to declare it.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What the listener was told, once it was told n things. */
    public String told(int n) {
        // The list itself is the failure message, so a timeout shows what did arrive.
        until(() -> told.size() >= n, told);
        return told.toString();
    }

    public static List<JsonObject> rows(String path, String key, String value) {
        // Values are compared as strings, so a numeric upType 19 matches "19". Rows without the
        // key are skipped.
        return StandInRun.server.rows(path).stream().filter(r -> r.has(key) && value.equals(r.get(key).getAsString()))
                .collect(Collectors.toList());
    }

    /** The upTypes of the slot's query reports, sorted, once n of them arrived. */
    public static String reports(String adzId, int n) {
        until(() -> rows(ServerReporter.PATH, "adzId", adzId).size() >= n, StandInRun.server.rows(ServerReporter.PATH));
        // Sorted, so arrival order doesn't matter. More than n reports may be returned.
        return rows(ServerReporter.PATH, "adzId", adzId).stream().map(r -> r.get("upType").getAsInt()).sorted()
                .collect(Collectors.toList()).toString();
    }

    public void onReceiveAdSuccess(AdPlatformAdapter adapter) {
        told.add("success");
    }

    public void onReceiveAdFailed(AdPlatformAdapter adapter, String msg) {
        told.add("fail " + msg);
    }

    public void onBidPrice(AdPlatformAdapter adapter) {
        // The price is read when the price is told, giving "price 0.0" for a lost or empty bid.
        told.add("price " + adapter.getAdPrice());
    }

    public void onShowAd(AdPlatformAdapter adapter) {
        told.add("show");
    }

    public void onClickAd(AdPlatformAdapter adapter) {
        told.add("click");
    }

    public void onCloseAd(AdPlatformAdapter adapter) {
        told.add("close");
    }

    public void onVideoStarted(AdPlatformAdapter adapter) {
        told.add("started");
    }

    public void onVideoCompleted(AdPlatformAdapter adapter) {
        told.add("completed");
    }

    public void onVideoRewarded(AdPlatformAdapter adapter, String reward) {
        told.add("rewarded");
    }
}
