package com.common.common.managers;

/**
 * Told how the privacy confirm page ended.
 */
public interface PrivacyDelegate {
    /**
     * Called once the privacy confirm page ends, with its result code and message.
     */
    void onComplete(int code, String msg);
}
