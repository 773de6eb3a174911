/*
 * Stand-in for the Google Mobile Ads SDK's native ad loader (stubs/): no ad network is reached.
 * A load answers on the main looper after standin.delay.ms: with standin.admob.fill a native ad with a headline, a body, a call to action and one placeholder image,
 * with video media when standin.admob.video is true; else a "no fill" load error. The ad's click
 * reaches the listener as onAdClicked and onAdOpened, its impression as onAdImpression.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.AdStandIn;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored in this stub, so its network extras (the consent bundle) affect
     * nothing, while the real SDK sends them with the request.
     */
    public void loadAd(AdRequest request) {
        AdStandIn.post(() -> {
            if (!AdStandIn.on("admob.fill")) {
                if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
                return;
            }
            if (builder.nativeListener != null) {
                builder.nativeListener.onNativeAdLoaded(new StandInNativeAd(builder.adListener, AdStandIn.on("admob.video")));
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * Both arguments are ignored in this stub, while the real SDK loads ads for the given ad
         * unit id.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub, while the real SDK applies them to how native ads
         * load and render.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static class StandInNativeAd extends NativeAd {
        private final AdListener listener;
        private final boolean video;
        private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
        private final Image image = new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(0x1e, 0x88, 0xe5));
            }
        };

        StandInNativeAd(AdListener listener, boolean video) {
            this.listener = listener;
            this.video = video;
        }

        public String getHeadline() {
            return "Stand-in ad";
        }

        public String getBody() {
            return "An ad from the Google Mobile Ads stand-in";
        }

        public String getCallToAction() {
            return "Install";
        }

        public Image getIcon() {
            return image;
        }

        public List<Image> getImages() {
            return Collections.singletonList(image);
        }

        public MediaContent getMediaContent() {
            return () -> video;
        }

        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        public void performClick(Bundle clickData) {
            if (listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
            }
        }

        public boolean recordImpression(Bundle impressionData) {
            if (listener != null) {
                listener.onAdImpression();
            }
            return true;
        }
    }
}
