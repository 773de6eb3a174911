/*
 * Forwards events from a Mintegral new-interstitial handler to a Google mediation listener and,
 * for several events, also reports them to ReportManager under the placement id. The id should be
 * set with setPlacementId before loading, since every report reads it. A load success records the
 * handler's request id, which the show and click reports then carry.
 */
package ads.mediation;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MediationInterstitialBridge implements NewInterstitialListener {
    public MBNewInterstitialHandler interstitialHandler;
    private MediationInterstitialListener listener;
    private MediationInterstitialAdapter adapter;
    /**
     * Holds the runtime class name, so a subclass instance reports the subclass name.
     */
    public String adapterClassName = getClass().getName();

    private String placementId;
    /**
     * Stays null until onResourceLoadSuccess runs with a non-null handler.
     */
    public String requestId;

    public MediationInterstitialBridge(MediationInterstitialListener listener
            , MBNewInterstitialHandler interstitialHandler, MediationInterstitialAdapter adapter) {
        this.interstitialHandler = interstitialHandler;
        this.listener = listener;
        this.adapter = adapter;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
        // Error code 0 is used for both the listener and the report; the handler's message goes
        // only to the report.
        listener.onAdFailedToLoad(adapter, 0);
        //error
        ReportManager.getInstance().reportRequestAdError(placementId, 0, errorMsg);
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        // The listener hears of the load before requestId is captured.
        listener.onAdLoaded(adapter);
        if (interstitialHandler != null) {
            requestId = interstitialHandler.getRequestId();
        }
        //success
        ReportManager.getInstance().reportRequestAdScucess(placementId);
    }

    /**
     * A show failure is only reported; the mediation listener is not told.
     */
    @Override
    public void onShowFail(MBridgeIds mIds, String message) {
        //Error message
        ReportManager.getInstance().reportShowAdAdError(placementId, 0, message);

    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        listener.onAdOpened(adapter);
        //show
        ReportManager.getInstance().reportShowAd(placementId, requestId);
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        // A click is passed to the listener as the user leaving the app.
        listener.onAdLeftApplication(adapter);
        //click
        ReportManager.getInstance().reportClickAd(placementId, requestId);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        listener.onAdClosed(adapter);
        //close
        ReportManager.getInstance().reportCloseAd(placementId);
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }
}
