package AdCoreCallbacks;

/**
 * A rewarded video slot's callback: also the video's start, its end and the reward.
 */
public interface VideoCallback extends AdCallback {
    void onVideoStarted();

    void onVideoCompleted();

    /**
     * Only the shown ad's video events reach the game; reward is passed on as the adapter gives
     * it.
     */
    void onVideoRewarded(String reward);
}
