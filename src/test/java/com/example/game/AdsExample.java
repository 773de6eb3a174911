package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ads.admob.AdmobCollapsibleBannerAdapter;
import ads.mediation.MediationInterstitialBridge;
import standin.StandInRun;

/**
 * The ad plug-ins' example (README): no AdMob or Mintegral SDK runs here, so this does the host's
 * part over their stand-ins. As AdMob's mediation would, it creates the collapsible banner with
 * its configuration and a load callback and calls loadAd, and shows the banner it gets; as a
 * Mintegral mediation adapter would, it creates the interstitial bridge on a Mintegral handler
 * and lets the handler load and show. It prints what reaches AdMob's side.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    @Test
    public void run() throws Exception {
        StandInRun.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // A one-element array, because the anonymous callback cannot assign a local variable.
        MediationBannerAd[] banner = {null};

        Bundle parameters = new Bundle();
        parameters.putString("parameter", "example-banner-unit");
        new AdmobCollapsibleBannerAdapter(new MediationBannerAdConfiguration(activity, parameters),
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        events.add("banner loaded: " + ad.getView().getClass().getSimpleName());
                        banner[0] = ad;
                        // The adapter reports clicks and impressions through the callback returned
                        // here.
                        return new MediationBannerAdCallback() {
                            public void reportAdClicked() {
                                events.add("banner clicked");
                            }

                            public void reportAdImpression() {
                                events.add("banner impression");
                            }
                        };
                    }

                    public void onFailure(AdError adError) {
                        events.add("banner failed: " + adError.getMessage());
                    }
                }).loadAd();
        // Either callback adds one entry, so any entry ends the wait.
        StandInRun.awaitPosted(() -> !events.isEmpty());
        // After a failure there is no banner to show.
        if (banner[0] != null) {
            activity.setContentView(banner[0].getView());
        }

        MBNewInterstitialHandler handler = new MBNewInterstitialHandler(activity, "example-placement", "example-unit");
        // The proxy records every listener call by its method name, so the interface's methods
        // need not be written out.
        MediationInterstitialListener admob = (MediationInterstitialListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MediationInterstitialListener.class},
                (p, m, args) -> events.add("interstitial " + m.getName()));
        MediationInterstitialBridge bridge = new MediationInterstitialBridge(admob, handler, new MediationInterstitialAdapter() {
        });
        bridge.setPlacementId("example-placement");
        // The bridge must listen before load, or the load callbacks reach no one.
        handler.setInterstitialVideoListener(bridge);
        handler.load();
        // A failed load also ends the wait. show is then still called, and the next wait ends on
        // the same failure.
        StandInRun.awaitPosted(() -> events.stream().anyMatch(e -> e.contains("onAdLoaded") || e.contains("onAdFailedToLoad")));
        handler.show();
        StandInRun.awaitPosted(() -> events.stream().anyMatch(e -> e.contains("onAdClosed") || e.contains("onAdFailedToLoad")));
        events.forEach(System.out::println);
        // start opened the server, so it is stopped here.
        StandInRun.server.stop();
    }
}
