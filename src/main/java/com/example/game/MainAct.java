/*
 * The main game activity. Right after the base onCreate, it sets up each ad slot through the
 * shared AdsManagerAdv singleton. It then forwards its resume, pause, activity-result, back and
 * configuration events to that same manager. Each slot gets its own SlotLog, which only logs under
 * the slot's name; the main banner's callback also shows the banner once an ad arrives.
 */
package com.example.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.common.common.act.MainActAppCompat;
import com.common.common.utils.LogUtil;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConstants.AdTypes;
import AdCoreCallbacks.BannerCallback;
import AdCoreCallbacks.InterstitialCallback;
import AdCoreCallbacks.SplashCallback;
import AdCoreCallbacks.VideoCallback;
import ads.manager.AdsManagerAdv;
import ads.manager.AdsManagerBase;

/**
 * The app's main activity, with the reputation prompt on.
 */
public class MainAct extends MainActAppCompat {

    public MainAct() {
        // canPrompt belongs to the base class; setting it in the constructor makes it true before
        // the base onCreate runs.
        canPrompt = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads are set up after super.onCreate, so the activity is already created when it is
        // handed to the ad manager.
        initAds();
    }

    /**
     * The ad slots of the game: the banner shows at the bottom once loaded; the interstitials and
     * videos load and wait for the game; the hot splash waits for a return to the foreground.
     */
    private void initAds() {
        AdsManagerBase ads = AdsManagerAdv.getInstance();
        ChildConfigManager configs = ChildConfigManager.getInstance();
        // Banner configs are looked up by index: 0 for the main banner, 1 for banner3, 2 for the
        // collapsing banner.
        ads.initBanner(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 0), this, new SlotLog("banner") {
            @Override
            public void onReceiveAdSuccess() {
                super.onReceiveAdSuccess();
                // The banner is shown only from this success callback, so it appears once an ad is
                // received; the super call keeps the log line.
                AdsManagerAdv.getInstance().showBanner(1);
            }
        });
        ads.loadBanner();
        ads.initBanner3(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 1), this, new SlotLog("banner3"));
        ads.loadBanner3();
        ads.initCollaspBanner(configs.getBannerConfig(AdTypes.ADS_TYPE_BANNER, 2), this, new SlotLog("collaspBanner"));
        ads.loadCollaspBanner();
        AdzConfig inters = configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0);
        // An interstitial slot with no config is skipped entirely, with no init and no load.
        if (inters != null) {
            ads.initInterstitial(inters, this, new SlotLog("interstitial"));
            ads.loadInterstitial();
        }
        // Index 3 of the interstitial configs feeds the gameplay interstitial, which is likewise
        // skipped when absent.
        AdzConfig gamePlay = configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3);
        if (gamePlay != null) {
            ads.initGamePlayInterstitial(gamePlay, this, new SlotLog("gamePlayInterstitial"));
            ads.loadGamePlayInterstitial();
        }
        // Video config indexes 0, 1 and 2 feed the plain, insert and custom video slots; each is
        // initialised and loaded at once.
        ads.initVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0), this, new SlotLog("video"));
        ads.loadVideo();
        ads.initInsertVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 1), this, new SlotLog("insertVideo"));
        ads.loadInsertVideo();
        ads.initCustomVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 2), this, new SlotLog("customVideo"));
        ads.loadCustomVideo();
        AdzConfig hotSplash = configs.getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        if (hotSplash != null) {
            // The hot splash uses the activity's root content view as its container and is set up
            // and loaded in one call.
            ads.initAndLoadHotSplash(findViewById(android.R.id.content), hotSplash, this, new SlotLog("hotSplash"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle event is forwarded after the base handler, so the ad manager follows the
        // activity's state.
        AdsManagerAdv.getInstance().resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManagerAdv.getInstance().pause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdsManagerAdv.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The ad manager sees the back press first; the activity handles it only when the manager
        // returns false.
        if (!AdsManagerAdv.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManagerAdv.getInstance().onConfigurationChanged(this, newConfig);
    }

    /** A slot's callback that logs what the slot tells. */
    static class SlotLog implements BannerCallback, InterstitialCallback, SplashCallback, VideoCallback {
        private static final String TAG = "COM-MainActAds";
        /**
         * The slot label that starts every log line. Because SlotLog implements all four callback
         * types, one class serves every slot.
         */
        private final String slot;

        SlotLog(String slot) {
            this.slot = slot;
        }

        public void onReceiveAdSuccess() {
            LogUtil.d(TAG, slot + " loaded");
        }

        public void onReceiveAdFailed(String error) {
            LogUtil.d(TAG, slot + " failed: " + error);
        }

        public void onShowAd() {
            LogUtil.d(TAG, slot + " shown");
        }

        public void onClickAd() {
            LogUtil.d(TAG, slot + " clicked");
        }

        public void onCloseAd() {
            LogUtil.d(TAG, slot + " closed");
        }

        public void onVideoStarted() {
            LogUtil.d(TAG, slot + " video started");
        }

        public void onVideoCompleted() {
            LogUtil.d(TAG, slot + " video completed");
        }

        public void onVideoRewarded(String reward) {
            LogUtil.d(TAG, slot + " rewarded " + reward);
        }
    }
}
