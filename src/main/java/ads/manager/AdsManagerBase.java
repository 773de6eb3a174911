/*
 * Declares everything an ad manager must supply: SDK setup, splash and hot splash, three banner
 * kinds, two interstitial kinds, three video kinds, and activity event forwarding. Its only state
 * is configMap, which reSetConfig replaces as a whole. Subclasses supply every behaviour,
 * including what happens when a show comes before a load.
 */
package ads.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import AdConfigs.AdzConfig;
import AdCoreCallbacks.BannerCallback;
import AdCoreCallbacks.CollaspBannerListener;
import AdCoreCallbacks.InterstitialCallback;
import AdCoreCallbacks.SplashCallback;
import AdCoreCallbacks.VideoCallback;

/**
 * What the game calls on the ad manager (AdsManagerAdv), and the slot configs it was last given.
 */
public abstract class AdsManagerBase {
    /**
     * Starts as an empty map, so lookups before the first reSetConfig find nothing instead of
     * failing on null.
     */
    protected Map<String, AdzConfig> configMap = new HashMap<>();

    /** Keeps the new slot configs (by slot id). */
    public void reSetConfig(Map<String, AdzConfig> configMap) {
        // Keeps the caller's map object itself, not a copy, so later changes by the caller show
        // through here. The previous map is dropped whole, so slots missing from the new map are
        // gone.
        this.configMap = configMap;
    }

    /**
     * Both setup methods take the Application rather than an Activity context.
     */
    public abstract void initSplashSdk(Application application);

    public abstract void initAdsSdk(Application application);

    public abstract void loadAdsFirstinit();

    /**
     * The splash takes the container view it draws into along with its config, context and
     * callback; showSplash and removeSplash act on that splash afterward.
     */
    public abstract void initSplash(ViewGroup splashContainer, AdzConfig adzConfig, Context context, SplashCallback splashCallback);

    public abstract void showSplash();

    public abstract void removeSplash(Context context);

    public abstract void StarActPause();

    public abstract void StarActResume();

    public abstract void initAndLoadHotSplash(ViewGroup splashContainer, AdzConfig adzConfig, Context context, SplashCallback splashCallback);

    public abstract boolean showHotSplash();

    /**
     * Each ad kind follows one pattern: init with its AdzConfig, a Context and its callback, then
     * load, and for most kinds a readiness check before show.
     */
    public abstract void initBanner(AdzConfig bannerConfig, Context context, BannerCallback bannerCallback);

    public abstract void loadBanner();

    /**
     * The three showBanner overloads add, in turn, an animation flag and a vertical position;
     * implementations choose the values the shorter ones use.
     */
    public abstract void showBanner(int adPosition);

    public abstract void showBanner(int adPosition, boolean isAnim);

    public abstract void showBanner(int adPosition, boolean isAnim, int bannerPositionY);

    public abstract void hiddenBanner();

    public abstract void stop(Context context);

    public abstract void initBanner3(AdzConfig banner3Config, Context context, BannerCallback banner3Callback);

    public abstract void loadBanner3();

    /**
     * showBanner3 and showCollaspBanner take isSubHeight and a height instead of the animation
     * flag and Y position that showBanner takes.
     */
    public abstract void showBanner3(int adPosition, boolean isSubHeight, int height);

    public abstract void hiddenBanner3();

    public abstract boolean isBanner3Ready();

    public abstract void reportBanner3Request();

    public abstract void initCollaspBanner(AdzConfig collaspBannerConfig, Context context, BannerCallback collaspBannerCallback);

    public abstract void loadCollaspBanner();

    public abstract void showCollaspBanner(int adPosition, boolean isSubHeight, int height);

    public abstract void hiddenCollaspBanner();

    public abstract boolean isCollaspBannerReady();

    public abstract void reportCollaspBannerRequest();

    public abstract void setCollaspBannerShowListener(CollaspBannerListener collaspBannerShowListener);

    public abstract void initInterstitial(AdzConfig interstitialConfig, Context context, InterstitialCallback interstitialCallback);

    public abstract void loadInterstitial();

    /**
     * The interstitial ready checks and shows take a placeType; of the video methods only
     * showVideo does.
     */
    public abstract boolean isInterstitialReady(String placeType);

    public abstract void showInterstitial(String placeType);

    public abstract void initGamePlayInterstitial(AdzConfig interstitialConfig, Context context, InterstitialCallback interstitialCallback);

    public abstract void loadGamePlayInterstitial();

    public abstract boolean isGamePlayInterstitialReady(String placeType);

    public abstract void showGamePlayInterstitial(String placeType);

    public abstract void initVideo(AdzConfig videoConfig, Context context, VideoCallback videoCallback);

    public abstract void loadVideo();

    public abstract boolean isVideoReady();

    public abstract void showVideo(String placeType);

    public abstract void reportVideoRequest();

    public abstract void reportVideoClick();

    public abstract void reportVideoBack();

    public abstract void initInsertVideo(AdzConfig videoConfig, Context context, VideoCallback videoCallback);

    public abstract void loadInsertVideo();

    public abstract boolean isInsertVideoReady();

    public abstract void showInsertVideo();

    public abstract void reportInsertVideoRequest();

    public abstract void reportInsertVideoClick();

    public abstract void reportInsertVideoBack();

    public abstract void initCustomVideo(AdzConfig videoConfig, Context context, VideoCallback videoCallback);

    public abstract void loadCustomVideo();

    public abstract boolean isCustomVideoReady();

    public abstract void showCustomVideo();

    public abstract void reportCustomVideoRequest();

    public abstract void reportCustomVideoClick();

    public abstract void reportCustomVideoBack();

    /**
     * These mirror the host activity's pause, resume, activity result, back and configuration
     * callbacks, so that activity must call them from its own.
     */
    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onBackPressed();

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);
}
