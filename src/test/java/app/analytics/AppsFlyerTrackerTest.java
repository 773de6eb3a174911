package app.analytics;

import static org.junit.Assert.assertEquals;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.DeviceInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInRun;
import standin.StandInServer;

/**
 * The app starts AppsFlyer with the dev key of the local settings; the attribution lands
 * in the preferences, the SDK's answer in the new events, and revenue goes through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTrackerTest extends StandInRun {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void settings() {
        System.setProperty("APPSFLYER_ID", "dev-key");
    }

    private static String pref(String key) {
        return SharedPreferencesUtil.getInstance().getString(key, null);
    }

    @Test
    public void attributionIsKeptAndEventsAndRevenueGoThroughTheSdk() throws Exception {
        // The attribution arrives asynchronously; the status is kept as "Organic" and the media
        // source in lower case.
        await(() -> "Organic".equals(pref("AF_STATUS")));
        assertEquals("organic", pref("AF_MEDIA_SOURCE"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), pref("APPSFLY_ID"));
        // Customer user id is the default user id joined with "|example-game".
        assertEquals(DeviceInfo.getDefaultUserId() + "|example-game", AppsFlyerLib.getInstance().getCustomerUserId());
        await(() -> !rows(StandInServer.NEW_EVENTS, "af_callback").isEmpty());
        JsonObject callback = props(rows(StandInServer.NEW_EVENTS, "af_callback").get(0));
        assertEquals("track_init", callback.get("type").getAsString());
        assertEquals("success", callback.get("status").getAsString());

        // A purchase of 10 reaches the SDK as af_revenue 7.0, i.e. 70 percent of the amount.
        StatisticHelper.onPurchase(10f, "gems", "g1", "USD");
        // A tracker started with the delay holds the day start until the play time passes the
        // delay (4 minutes), then sends it; the app's own tracker then finds it sent.
        AppsFlyerTracker delayed = new AppsFlyerTracker();
        delayed.init((Application) app, true);
        delayed.reportDayStart(app);
        // 300 s of play is past the 4-minute (240 s) delay, so the held day start is sent now.
        SharedPreferencesUtil.getInstance().setString("liveTime", "300");
        delayed.onUserDuration(300L, 60);
        // Exactly one day_1_start, sent by the delayed tracker.
        assertEquals(1L, AppsFlyerLib.getInstance().getLoggedEvents().stream().filter(e -> "day_1_start".equals(e.get("name"))).count());
        // Two retention reports through the app's tracker add no second day_1_start.
        StatisticHelper.reportRetention(app);
        StatisticHelper.reportRetention(app);
        Map<String, Object> purchase = AppsFlyerLib.getInstance().getLoggedEvents().stream()
                .filter(e -> "in_app_purchase".equals(e.get("name"))).findFirst().get();
        Map<?, ?> values = (Map<?, ?>) purchase.get("values");
        // Float compare with a 0.001 tolerance.
        assertEquals(7.0f, (Float) values.get("af_revenue"), 0.001f);
        assertEquals("USD", values.get("af_currency"));
        assertEquals(1L, AppsFlyerLib.getInstance().getLoggedEvents().stream().filter(e -> "day_1_start".equals(e.get("name"))).count());
    }
}
