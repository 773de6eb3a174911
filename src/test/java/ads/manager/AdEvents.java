package ads.manager;

import java.util.ArrayList;
import java.util.List;

import AdCoreCallbacks.BannerCallback;
import AdCoreCallbacks.CollaspBannerListener;
import AdCoreCallbacks.InterstitialCallback;
import AdCoreCallbacks.SplashCallback;
import AdCoreCallbacks.VideoCallback;

/** A slot callback for the tests: notes what it is told. */
class AdEvents implements BannerCallback, InterstitialCallback, SplashCallback, VideoCallback, CollaspBannerListener {
    final List<String> told = new ArrayList<>();

    public void onReceiveAdSuccess() {
        told.add("loaded");
    }

    public void onReceiveAdFailed(String error) {
        told.add("failed " + error);
    }

    public void onShowAd() {
        told.add("shown");
    }

    public void onClickAd() {
        told.add("clicked");
    }

    public void onCloseAd() {
        told.add("closed");
    }

    public void onVideoStarted() {
        told.add("started");
    }

    public void onVideoCompleted() {
        told.add("completed");
    }

    public void onVideoRewarded(String reward) {
        told.add("rewarded");
    }

    public void onCollaspBannerResult() {
        told.add("collasp result");
    }
}
