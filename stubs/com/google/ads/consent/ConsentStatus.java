package com.google.ads.consent;

/**
 * Stand-in for the Google consent SDK's consent status (not on Maven Central); the callers
 * compare ordinals, so the order stays UNKNOWN, NON_PERSONALIZED, PERSONALIZED.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
