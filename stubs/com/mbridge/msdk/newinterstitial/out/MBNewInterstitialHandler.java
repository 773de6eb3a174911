/*
 * Stand-in for the Mintegral SDK's new-interstitial handler (stubs/): no ad network is reached.
 * Its events reach the listener on the main looper after standin.delay.ms. A load gives, with
 * standin.mintegral.fill, the campaign and then its resources under a new request id, else a
 * resource failure. A show of a loaded ad gives the show, a click when standin.mintegral.click,
 * the video's end, the end card and the close; a show with nothing loaded gives a show failure.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

import standin.AdStandIn;

public class MBNewInterstitialHandler {
    private final MBridgeIds ids = new MBridgeIds();
    private NewInterstitialListener listener;
    private String requestId;
    private boolean ready;

    /**
     * Context and ids are ignored and every event gets one empty MBridgeIds; the Mintegral SDK
     * loads by these ids.
     */
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (!AdStandIn.on("mintegral.fill")) {
                listener.onResourceLoadFail(ids, "no fill");
                return;
            }
            requestId = UUID.randomUUID().toString();
            ready = true;
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        });
    }

    public void show() {
        AdStandIn.post(() -> {
            if (!ready) {
                listener.onShowFail(ids, "no ad loaded");
                return;
            }
            ready = false;
            listener.onAdShow(ids);
            if (AdStandIn.on("mintegral.click")) {
                listener.onAdClicked(ids);
            }
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            listener.onAdClose(ids, new RewardInfo());
        });
    }
}
