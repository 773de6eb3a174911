package AdCoreCallbacks;

/**
 * What a slot tells the game: its ad loaded or failed, was shown, clicked and closed.
 */
public interface AdCallback {
    void onReceiveAdSuccess();

    /**
     * error is a short reason: the slot's own, such as "no fill", or an adapter's message.
     */
    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
