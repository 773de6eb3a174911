/* Stand-in for the AppLovin MAX SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import standin.AdStandIn;

/**
 * A banner: a plain amber area with the word AD. It loads as the full-screen ads do (standin.max.*), pays its
 * revenue when it is put on screen after a load, and a tap on it is a click.
 */
public class MaxAdView extends RelativeLayout {
    private final String unitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loaded;

    public MaxAdView(String unitId, Activity activity) {
        super(activity);
        this.unitId = unitId;
        setBackgroundColor(Color.rgb(255, 193, 7));
        TextView word = new TextView(activity);
        word.setText("AD");
        word.setTextColor(Color.BLACK);
        word.setTextSize(20);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(word, center);
        setOnClickListener(v -> {
            if (loaded != null && listener != null) {
                listener.onAdClicked(loaded);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    /**
     * The key and value are dropped in this stub, while the MAX SDK applies a banner's extra
     * parameters to its requests.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * The stub never refreshes a banner on its own, since it loads only on loadAd, so there is
     * nothing to stop; MAX banners refresh by default until this is called.
     */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdStandIn.on("max.fill")) {
                loaded = MaxFullscreenAd.served(unitId);
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated("creative-" + unitId, loaded);
                }
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(unitId, new MaxError(204, "No Fill"));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final MaxAd ad = loaded;
        if (ad != null) {
            AdStandIn.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            });
        }
    }

    public void destroy() {
        loaded = null;
        listener = null;
        revenueListener = null;
    }
}
