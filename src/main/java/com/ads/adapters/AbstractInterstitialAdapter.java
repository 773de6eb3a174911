package com.ads.adapters;

import android.content.Context;

/**
 * Base of the video adapters: an interstitial whose show is a video start, with completion and
 * reward.
 */
public abstract class AbstractInterstitialAdapter extends InterstitialAdapter {

    public AbstractInterstitialAdapter(Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig, AdListeners.BidAdListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    /** The video shows: the show is reported. */
    public void notifyVideoStarted() {
        // The show is reported first; the listener hears of the video start only after that.
        notifyShowAd();
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        // Completion is reported even when there is no listener; only the callback depends on
        // coreListener.
        reportVideoCompletedAd();
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String reward) {
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    /** The video closed: the adapter may load again. */
    public void notifyCloseVideoAd() {
        // Reset before the listener runs, so a load begun from onCloseAd already sees the start
        // state.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
