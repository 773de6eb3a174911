package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Base of the banner adapters: puts the banner into the slot's view and takes a bid price.
 */
public abstract class BannerAdapterBase extends AbstractBidAdapter {
    private View shownView;

    public BannerAdapterBase(ViewGroup root, Context ctx, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig, AdListeners.BidAdListener listener) {
        super(root, ctx, adzConfig, adPlatConfig, listener);
    }

    public abstract void startShowBannerAd();

    /**
     * Puts the ad view into rootView, in place of the one this adapter showed before.
     */
    public void addAdView(View adView, RelativeLayout.LayoutParams params) {
        // With no root the view is not added, and shownView keeps its old value.
        if (rootView == null) {
            return;
        }
        // Only the view this adapter added is removed; other children of rootView stay.
        if (shownView != null && shownView != adView) {
            rootView.removeView(shownView);
        }
        // A view can have only one parent, and addView throws if it is still attached elsewhere.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        rootView.addView(adView, params);
        shownView = adView;
    }

    /** A bidding load's price. */
    public void notifyRequestAdSuccess(double price) {
        notifyPriceSuccess(price);
    }

    /** The request timer ran out: the failure is told; the adapter ends on the main thread. */
    @Override
    public void requestTimeOut() {
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " requestTimeOut");
        // finish is posted to the main thread, whatever thread the timer fires on.
        new Handler(Looper.getMainLooper()).post(this::finish);
    }
}
