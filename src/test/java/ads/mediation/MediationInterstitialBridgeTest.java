/*
 * Checks that MediationInterstitialBridge, set as a Mintegral interstitial handler's listener,
 * forwards the handler's events to a mediation listener and reports each one to the server under
 * its placement. A dynamic proxy stands in for the listener and records each callback's name plus
 * its second argument. The steps run in a fixed order: show before load, load, show, then a load
 * with no fill. At the end the test matches the six server rows, sorted because they can arrive in
 * any order.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.gson.JsonObject;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ChildConfigs.ServerReporter;
import standin.StandInRun;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediationInterstitialBridgeTest {
    /**
     * Started inside the test and stopped in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        // Clears the no-fill switch so later tests get fills again.
        System.clearProperty("standin.mintegral.fill");
        server.stop();
    }

    private static String field(JsonObject row, String name) {
        // Missing fields read as "", so rows without responseId or errorMsg still join cleanly,
        // e.g. "p1 close ".
        return row.has(name) ? row.get(name).getAsString() : "";
    }

    @Test
    public void mintegralEventsReachTheMediationListenerAndAreReportedUnderThePlacement() throws Exception {
        server = StandInRun.start();
        // An empty adapter: only its identity matters, and the proxy checks it with assertSame.
        MediationInterstitialAdapter adapter = new MediationInterstitialAdapter() {
        };
        List<String> told = new ArrayList<>();
        MediationInterstitialListener listener = (MediationInterstitialListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MediationInterstitialListener.class}, (p, m, args) -> {
                    assertSame(adapter, args[0]);
                    // E.g. onAdFailedToLoad(adapter, 0) is recorded as "onAdFailedToLoad 0";
                    // one-argument callbacks keep just the name.
                    told.add(m.getName() + (args.length > 1 ? " " + args[1] : ""));
                    return null;
                });
        MBNewInterstitialHandler handler = new MBNewInterstitialHandler(RuntimeEnvironment.getApplication(), "p1", "u1");
        MediationInterstitialBridge bridge = new MediationInterstitialBridge(listener, handler, adapter);
        // The placement id is what appears as unitId in every report.
        bridge.setPlacementId("p1");
        handler.setInterstitialVideoListener(bridge);

        // Showing before any load gives the listener no callback; it only yields the show_fail
        // report "no ad loaded".
        handler.show();
        handler.load();
        StandInRun.awaitPosted(() -> told.size() == 1);
        assertEquals("the show failure is only reported", "[onAdLoaded]", told.toString());
        String requestId = handler.getRequestId();
        // The bridge keeps the request id of the loaded ad, which reappears in the show and click
        // reports.
        assertEquals(requestId, bridge.requestId);
        handler.show();
        StandInRun.awaitPosted(() -> told.size() == 4);
        assertEquals("[onAdLoaded, onAdOpened, onAdLeftApplication, onAdClosed]", told.toString());
        // "false" makes the next load come back without a fill.
        System.setProperty("standin.mintegral.fill", "false");
        handler.load();
        StandInRun.awaitPosted(() -> told.size() == 5);
        assertEquals("onAdFailedToLoad 0", told.get(4));

        // Six rows: show_fail, fill, show, click, close and the no-fill fail.
        StandInRun.awaitPosted(() -> server.rows(ServerReporter.PATH).size() == 6);
        List<String> reports = server.rows(ServerReporter.PATH).stream()
                .map(r -> field(r, "unitId") + " " + field(r, "act") + " " + field(r, "responseId") + field(r, "errorMsg"))
                .sorted().collect(Collectors.toList());
        assertEquals("[p1 click " + requestId + ", p1 close , p1 fail no fill, p1 fill , p1 show " + requestId
                + ", p1 show_fail no ad loaded]", reports.toString());
    }
}
