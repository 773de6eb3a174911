package AdControllers;

import android.content.Context;

import com.ads.adapters.AppLovinMaxRewardedAdapter;
import com.ads.adapters.MaxC2SInterstitialAdapter;
import com.ads.adapters.UnityRewardedAdapter;
import com.ads.adapters.VungleS2SVideoAdapter;
import com.jh.adapters.AdPlatformAdapter;

import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdCoreCallbacks.VideoCallback;

/**
 * A rewarded video slot: MAX rewarded (760/859), MAX interstitial bids sold as video (242), Unity
 * (642) and Vungle server bids (790); the reward goes to the callback; the next video loads once
 * one closed. The game's reward button reports its request, click and back.
 */
public class VideoAdController extends SlotController {

    public VideoAdController(AdzConfig adzConfig, Context context, VideoCallback callback) {
        super(adzConfig, context, callback);
    }

    @Override
    protected AdPlatformAdapter create(int platId, PlatConfig plat) {
        // platId is already reduced below 10000. Other ids get no adapter and the base logs them.
        switch (platId) {
            case AppLovinMaxRewardedAdapter.ADPLAT_ID:
            case AppLovinMaxRewardedAdapter.ADPLAT_C2S_ID:
                return new AppLovinMaxRewardedAdapter(ctx, adzConfig, plat, this);
            case MaxC2SInterstitialAdapter.ADPLAT_C2S_ID:
                // A MAX interstitial bid served in a video slot; bidType marks it C2S.
                return new MaxC2SInterstitialAdapter(ctx, adzConfig, plat, this);
            case UnityRewardedAdapter.ADPLAT_ID:
                return new UnityRewardedAdapter(ctx, adzConfig, plat, this);
            case VungleS2SVideoAdapter.ADPLAT_S2S_ID:
                return new VungleS2SVideoAdapter(ctx, adzConfig, plat, this);
            default:
                return null;
        }
    }

    @Override
    protected void afterClose() {
        // load returns at once if a load is running or an ad is ready.
        load();
    }

    public void reportVideoRequest() {
        // Sent as a real-time event with the slot's adzId and adzCode; with no config both are
        // empty.
        reportGameAction("video_request");
    }

    public void reportVideoClick() {
        reportGameAction("video_click");
    }

    public void reportVideoBack() {
        reportGameAction("video_back");
    }
}
