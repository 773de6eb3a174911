package AdControllers;

import android.content.Context;

import com.ads.adapters.InterstitialAdapter;
import com.ads.adapters.MaxInterstitialAdapter;
import com.common.common.utils.LogUtil;
import com.jh.adapters.AdPlatformAdapter;

import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdCoreCallbacks.AdCallback;
import AdCoreCallbacks.InterstitialCallback;

/**
 * An interstitial slot (the main one and the game-play one): a full-screen ad; the next one loads
 * once it closed.
 */
public class InterstitialAdController extends SlotController {

    public InterstitialAdController(AdzConfig adzConfig, Context context, InterstitialCallback callback) {
        super(adzConfig, context, callback);
    }

    /**
     * For subclasses whose callback is another AdCallback type.
     */
    protected InterstitialAdController(AdzConfig adzConfig, Context context, AdCallback callback) {
        super(adzConfig, context, callback);
    }

    @Override
    protected AdPlatformAdapter create(int platId, PlatConfig plat) {
        if (platId == MaxInterstitialAdapter.ADPLAT_ID || platId == MaxInterstitialAdapter.ADPLAT_C2S_ID) {
            return new MaxInterstitialAdapter(ctx, adzConfig, plat, this);
        }
        return null;
    }

    /** A full-screen show: the adapter counts this show's close. */
    @Override
    protected void showAd(AdPlatformAdapter adapter) {
        // The full-screen view is added before the base's startShowAd.
        adapter.addFullScreenView();
        super.showAd(adapter);
    }

    @Override
    protected void afterClose() {
        // Loads the next ad. load returns at once if a load is running or an ad is ready.
        load();
    }

    /** The screen turned: an ad that cannot show in the new orientation is loaded again. */
    public void onConfigChanged(int orientation) {
        LogUtil.d(TAG, "onConfigChanged " + orientation);
        // Only the ready ad is checked. restart drops it and builds new adapters from the latest
        // config.
        if (ready instanceof InterstitialAdapter && ((InterstitialAdapter) ready).reLoadByConfigChang()) {
            restart();
        }
    }
}
