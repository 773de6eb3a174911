package com.common.route.privacy;

/**
 * The answer of the consent-region request: state 0 failed, 1 outside the EEA, 2 in the EEA.
 */
public interface GDPRDelegate {
    /**
     * Callers test state against the three values listed above.
     */
    void onComplete(int state, String msg);
}
