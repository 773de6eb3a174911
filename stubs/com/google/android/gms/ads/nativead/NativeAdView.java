/*
 * Stand-in for the Google Mobile Ads SDK (stubs/): the frame of a native ad. As the SDK does, a
 * click on a registered asset view is the ad's click, and the first time the frame is on screen
 * is the ad's impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private final View[] assets = new View[4];
    private NativeAd nativeAd;
    private boolean impressed;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        assets[0] = view;
    }

    public void setHeadlineView(View view) {
        assets[1] = view;
    }

    public void setBodyView(View view) {
        assets[2] = view;
    }

    public void setCallToActionView(View view) {
        assets[3] = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        impressed = false;
        for (View asset : assets) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.performClick(null));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null && !impressed) {
            impressed = nativeAd.recordImpression(null);
        }
    }
}
