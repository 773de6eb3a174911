/*
 * Callbacks an adapter makes on its listener; each passes the adapter, so the listener can tell
 * which adapter spoke and ignore the rest. The video methods do nothing unless overridden.
 */
package AdListeners;

import com.jh.adapters.AdPlatformAdapter;

/**
 * What an adapter tells the slot controller that drives it.
 */
public interface BidAdListener {
    void onReceiveAdSuccess(AdPlatformAdapter adapter);

    void onReceiveAdFailed(AdPlatformAdapter adapter, String msg);

    void onBidPrice(AdPlatformAdapter adapter);

    void onShowAd(AdPlatformAdapter adapter);

    void onClickAd(AdPlatformAdapter adapter);

    void onCloseAd(AdPlatformAdapter adapter);

    default void onVideoStarted(AdPlatformAdapter adapter) {
    }

    default void onVideoCompleted(AdPlatformAdapter adapter) {
    }

    default void onVideoRewarded(AdPlatformAdapter adapter, String reward) {
    }
}
