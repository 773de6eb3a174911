package consent;

/**
 * The answer of a consent-information request: whether the device is in the EEA, or the error.
 */
public interface ConsentUpdateCallback {
    /**
     * On success, isEEA is the answer; a failure brings only the error text.
     */
    void onConsentInfoUpdated(boolean isEEA);

    void onFailedToUpdateConsentInfo(String error);
}
