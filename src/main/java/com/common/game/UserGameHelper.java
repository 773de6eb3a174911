package com.common.game;

import com.common.common.utils.LogUtil;

/**
 * The bridge to the game layer, which is not in this tree: what the framework tells the game is
 * logged.
 */
public class UserGameHelper {
    private static final String TAG = "COM-UserGameHelper";

    /**
     * The consent-region request found the device in the EEA (or not).
     */
    public static void isRequestLocationInEeaOrUnknownCallback(boolean inEea) {
        LogUtil.d(TAG, "location in EEA or unknown: " + inEea);
    }
}
