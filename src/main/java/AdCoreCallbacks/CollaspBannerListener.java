package AdCoreCallbacks;

/**
 * Told once a collapsible banner's show has an outcome (shown, or nothing to show).
 */
public interface CollaspBannerListener {
    /**
     * Called at most once per listener; the banner clears it before calling.
     */
    void onCollaspBannerResult();
}
