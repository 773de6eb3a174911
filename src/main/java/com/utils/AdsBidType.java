package com.utils;

/**
 * How an adapter takes part: waterfall, client-side bid or server-side bid.
 */
public enum AdsBidType {
    /**
     * Adding new kinds at the end keeps the ordinals of the existing ones.
     */
    WTF, C2S, S2S
}
