package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.common.common.UserAppHelper;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ads.cache.AdHandlerCache;
import ads.log.OrtbLogger;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

    @Test
    public void handlersAreKeptByAdUnitIdPerHandlerType() {
        AdHandlerCache cache = AdHandlerCache.getInstance();
        MBRewardVideoHandler reward = new MBRewardVideoHandler();
        MBInterstitialVideoHandler video = new MBInterstitialVideoHandler();
        MBNewInterstitialHandler inter = new MBNewInterstitialHandler(null, "p", "u1");
        cache.putRewardVideoHandler("u1", reward);
        cache.putInterstitialVideoHandler("u1", video);
        cache.putNewInterstitialHandler("u1", inter);
        assertSame(AdHandlerCache.getInstance(), cache);
        assertSame(reward, cache.getRewardVideoHandler("u1"));
        assertSame(video, cache.getInterstitialVideoHandler("u1"));
        assertSame(inter, cache.getNewInterstitialHandler("u1"));
        assertNull(cache.getRewardVideoHandler("u2"));
        assertNull("one type's id is not another's", cache.getNewInterstitialHandler("u2"));

        MBRewardVideoHandler second = new MBRewardVideoHandler();
        cache.putRewardVideoHandler("u1", second);
        assertSame(second, cache.getRewardVideoHandler("u1"));
        assertSame(video, cache.getInterstitialVideoHandler("u1"));
    }

    @Test
    public void theOrtbLineGoesThroughTheOneLoggerInADebugBuildOnly() {
        OrtbLogger.log("price", "1.5");
        assertTrue(ShadowLog.getLogsForTag("COM-Ads").isEmpty());
        UserAppHelper.curApp().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        OrtbLogger.log("price", "1.5");
        OrtbLogger.log("seat", null);
        assertEquals("ortb: price: 1.5", ShadowLog.getLogsForTag("COM-Ads").get(0).msg);
        assertEquals("ortb: seat: null", ShadowLog.getLogsForTag("COM-Ads").get(1).msg);
    }
}
