/*
 * Serves a Vungle interstitial video through server-to-server bidding. preLoadBid reads the app id
 * and placement id, checks SDK initialisation and token readiness, and builds a bid request.
 * onBidResult stores the returned markup and notifies the price, and receiveBidResult forwards the
 * win and loss urls. startRequestAd only checks whether the stored markup can play, and
 * startShowAd plays it on the UI thread. placementId and adMarkup are set only by preLoadBid and
 * onBidResult, so the later calls rely on those having run first.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.NumberUtils;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Map;

public class VungleS2SVideoAdapter extends AbstractInterstitialAdapter {

    // 广告平台ID
    public final static int ADPLAT_S2S_ID = 790;

    /**
     * Second entry of adIdVals; playback callbacks compare their placement against it.
     */
    private String placementId = null;
    /**
     * Kept so receiveBidResult can send the notice urls of the bid that produced the current
     * markup.
     */
    private BidModels.BidResult resultBidder;

    private String adMarkup;

    /**
     * The prefix uses the platform id current at call time.
     */
    private void log(String message) {
        String thisLog;
        thisLog = "Vungle S2S Video ";
        thisLog = adPlatConfig.platId + "------" + thisLog;
        AdUtils.AdLog.LogDByDebug(thisLog + message);
    }

    public VungleS2SVideoAdapter(Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig,
                                 AdListeners.BidAdListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public BidModels.BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals must hold at least the app id and the placement, as in "app,place"; with fewer
        // entries no bid request is made.
        String[] ids = this.adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return null;
        }
        placementId = ids[1];
        // Starts SDK initialisation with the app id and skips this bid round.
        if (!VungleManager.getInstance().isInit()) {
            VungleManager.getInstance().initSDK(ctx, ids[0], null);
            log(" vungle s2s not init");
            return null;
        }
        if (!VungleManager.getInstance().isTokenReady(placementId)) {
            log(" vungle token is not ready:" + placementId);
            return null;
        }
        // The request carries the token for this placement, the current platform id as adz tag,
        // the zone code and the zone type.
        String token = Vungle.getAvailableBidTokens(UserAppHelper.curApp().getApplicationContext(), placementId, 0);
        return new BidModels.BidRequest().setAppId(ids[0]).setPlacementId(placementId)
                .setPlatId(NumberUtils.numberToString(7))
                .setAdzTag(NumberUtils.numberToString(adPlatConfig.platId)).setInstl(0)
                .setToken(token).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidModels.BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        this.adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double sucessPrice, String sucessId, Map<String, Object> extraInfo) {
        super.receiveBidResult(isWin, sucessPrice, sucessId, extraInfo);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), sucessPrice, sucessId);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut ");
    }

    @Override
    public boolean isLoaded() {
        boolean loaded = Vungle.canPlayAd(placementId, adMarkup);
        log(" isLoad:" + loaded);
        return loaded;
    }

    /**
     * No network load happens here: success or failure comes only from Vungle.canPlayAd on the
     * stored markup, and the method returns true in both cases.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        final AdConfig vungleAdConfig = new AdConfig();
        vungleAdConfig.setMuted(true);
        if (Vungle.canPlayAd(placementId, adMarkup)) {
            log(" onAdLoad ");
            notifyRequestAdSuccess();
        } else {
            log(" onAdFail ");
            notifyRequestAdFail(" onAdFail ");
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Vungle.canPlayAd(placementId, adMarkup)) {
                    // The token for this placement is removed from VungleManager before playback
                    // starts.
                    VungleManager.getInstance().removeToken(placementId);
                    final AdConfig vungleAdConfig = new AdConfig();
                    vungleAdConfig.setMuted(true);
                    Vungle.playAd(placementId, adMarkup, vungleAdConfig, new PlayAdCallback() {
                        @Override
                        public void onAdStart(String placement) {
                            // Start, end, reward and error callbacks act only for this adapter's
                            // placement; click and creative id callbacks are not filtered.
                            if (placementId.equals(placement)) {
                                log("onAdStart 开始播放广告");
                                notifyVideoStarted();
                            }
                        }

                        @Override
                        public void onAdEnd(String placement) {
                            if (placementId.equals(placement)) {
                                log("onAdEnd 关闭广告:" + placement);
                                notifyCloseVideoAd();
                            }
                        }

                        @Override
                        public void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                            log("onAdEnd:" + placement + " wasSuccessfulView:" + wasSuccessfulView + " wasCallToActionClicked:" + wasCallToActionClicked);
                        }

                        @Override
                        public void onAdClick(String placement) {
                            log("onAdClick:"+placement);
                            notifyClickAd();
                        }

                        @Override
                        public void onAdRewarded(String placement) {
                            // A reward notifies completion first and then the reward, with an
                            // empty string.
                            if (placementId.equals(placement)) {
                                log("onAdRewarded 播放完成:" + placement);
                                notifyVideoCompleted();
                                notifyVideoRewarded("");
                            }
                        }

                        @Override
                        public void onAdLeftApplication(String placement) {
                            log("onAdLeftApplication:"+placement);
                        }

                        @Override
                        public void onError(String placement, VungleException e) {
                            // A playback error on this placement is reported as a close.
                            if (placementId.equals(placement)) {
                                log("onError 播放失败：" + e.getLocalizedMessage());
                                notifyCloseVideoAd();
                            }

                        }

                        @Override
                        public void onAdViewed(String placement) {
                            log("onAdViewed:"+placement);
                        }

                        @Override
                        public void creativeId(String creativeId) {
                            log("creativeId:" + creativeId);
                            setCreativeId(creativeId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds no resources to release, so clearing the cache only logs.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


}
