package AdControllers;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ads.adapters.AppLovinMaxBannerAdapter;
import com.ads.adapters.BannerAdapterBase;
import com.jh.adapters.AdPlatformAdapter;

import AdConfigs.AdzConfig;
import AdConfigs.PlatConfig;
import AdCoreCallbacks.BannerCallback;
import AdCoreCallbacks.CollaspBannerListener;

/**
 * A banner slot (the main banner, banner3 and the collapsible banner): its ads show in one view
 * that the ad manager places on the screen; close hides it.
 */
public class BannerAdController extends SlotController {
    private final RelativeLayout adView;
    private CollaspBannerListener collaspListener;
    /**
     * The shown banner has already reported its show, so a listener set later is told at once.
     */
    private boolean shownTold;

    public BannerAdController(AdzConfig adzConfig, Context context, BannerCallback callback) {
        super(adzConfig, context, callback);
        adView = new RelativeLayout(context);
    }

    @Override
    protected AdPlatformAdapter create(int platId, PlatConfig plat) {
        if (platId == AppLovinMaxBannerAdapter.ADPLAT_ID || platId == AppLovinMaxBannerAdapter.ADPLAT_C2S_ID) {
            return new AppLovinMaxBannerAdapter(adView, ctx, adzConfig, plat, this);
        }
        return null;
    }

    @Override
    protected void showAd(AdPlatformAdapter adapter) {
        // Reset so a listener set from now on waits for this banner's show. The view holds one
        // banner at a time.
        shownTold = false;
        adView.removeAllViews();
        ((BannerAdapterBase) adapter).startShowBannerAd();
    }

    @Override
    public void show() {
        adView.setVisibility(View.VISIBLE);
        super.show();
    }

    /**
     * anim has no effect here.
     */
    public void show(boolean anim) {
        show();
    }

    public View getAdView() {
        return adView;
    }

    /** Hides the banner; the next show puts it back. */
    @Override
    public void close() {
        // Only hides the view. Unlike the base close, adapters and any ready ad are kept.
        adView.setVisibility(View.GONE);
    }

    public void reportPlatformRequest() {
        reportGameAction("request");
    }

    /**
     * The listener is told once the shown banner is on screen, or at once when nothing is on its
     * way to the screen.
     */
    public void setCollaspBannerShowListener(CollaspBannerListener listener) {
        collaspListener = listener;
        // shown == null means nothing is on its way to the screen, so waiting would never end.
        if (shown == null || shownTold) {
            tellCollasp();
        }
    }

    /** A banner of this slot that another SDK rendered (AdMob's custom event) was shown. */
    public void onCustomShow() {
        callback.onShowAd();
        tellCollasp();
    }

    private void tellCollasp() {
        // The listener is cleared before it is called, so it is told at most once, even if it sets
        // a new one.
        CollaspBannerListener listener = collaspListener;
        collaspListener = null;
        if (listener != null) {
            listener.onCollaspBannerResult();
        }
    }

    @Override
    public void onShowAd(AdPlatformAdapter adapter) {
        super.onShowAd(adapter);
        // Only the show of the banner handed to showAd settles the listener.
        if (adapter == shown) {
            shownTold = true;
            tellCollasp();
        }
    }
}
