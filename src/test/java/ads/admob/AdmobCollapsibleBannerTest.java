package ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ChildConfigs.ServerReporter;
import ads.manager.AdsManagerAdv;
import render.NativeAdRenderer;
import standin.StandInRun;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdmobCollapsibleBannerTest {
    private StandInServer server;
    private final List<String> told = new ArrayList<>();
    private MediationBannerAd loaded;

    @After
    public void tearDown() {
        System.clearProperty("standin.admob.video");
        System.clearProperty("standin.admob.fill");
        server.stop();
    }

    /** The host's part: AdMob's mediation creates the adapter with the unit's "parameter". */
    private AdmobCollapsibleBannerAdapter load(Activity activity, String unit) {
        Bundle parameters = new Bundle();
        parameters.putString("parameter", unit);
        AdmobCollapsibleBannerAdapter adapter = new AdmobCollapsibleBannerAdapter(
                new MediationBannerAdConfiguration(activity, parameters),
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        loaded = ad;
                        told.add("success");
                        return new MediationBannerAdCallback() {
                            public void reportAdClicked() {
                                told.add("click");
                            }

                            public void reportAdImpression() {
                                told.add("impression");
                            }
                        };
                    }

                    public void onFailure(AdError adError) {
                        told.add("failure " + adError.getMessage());
                    }
                });
        adapter.loadAd();
        return adapter;
    }

    private static String field(JsonObject row, String name) {
        return row.has(name) ? " " + row.get(name).getAsString() : "";
    }

    @Test
    public void aNativeAdWithoutVideoIsShownAsABannerAndAnyOtherLoadFails() throws Exception {
        server = StandInRun.start();
        int[] collapsed = {0};
        AdsManagerAdv.getInstance().setCollaspBannerShowListener(() -> collapsed[0]++);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdmobCollapsibleBannerAdapter adapter = load(activity, "u1");
        StandInRun.awaitPosted(() -> !told.isEmpty());
        assertEquals("[success]", told.toString());
        assertSame(adapter, loaded);
        NativeAdRenderer banner = (NativeAdRenderer) adapter.getView();
        ArrayList<View> cta = new ArrayList<>();
        banner.findViewsWithText(cta, "Install", View.FIND_VIEWS_WITH_TEXT);
        banner.findViewsWithText(new ArrayList<>(), "Stand-in ad", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup row = (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertNotNull(((ImageView) ((MediaView) row.getChildAt(0)).getChildAt(0)).getDrawable());
        assertEquals(1, cta.size());

        activity.setContentView(banner);
        cta.get(0).performClick();
        StandInRun.awaitPosted(() -> told.size() == 3);
        assertEquals("one click though the SDK reports clicked and opened", "[success, impression, click]", told.toString());
        assertEquals(1, collapsed[0]);

        System.setProperty("standin.admob.video", "true");
        load(activity, "u2");
        StandInRun.awaitPosted(() -> told.size() == 4);
        assertEquals("failure mediaView getMediaContent true", told.get(3));
        System.setProperty("standin.admob.fill", "false");
        load(activity, "u3");
        StandInRun.awaitPosted(() -> told.size() == 5);
        assertEquals("failure No fill.", told.get(4));

        StandInRun.awaitPosted(() -> server.rows(ServerReporter.PATH).size() == 8);
        List<String> reports = server.rows(ServerReporter.PATH).stream()
                .map(r -> r.get("unitId").getAsString() + " " + r.get("act").getAsString() + field(r, "errorMsg")
                        + (r.has("responseId") ? " id" : "")).sorted().collect(Collectors.toList());
        assertEquals("[u1 click id, u1 fill, u1 request, u1 show id, u2 fail mediaView getMediaContent true, u2 request,"
                + " u3 fail No fill., u3 request]", reports.toString());
    }
}
