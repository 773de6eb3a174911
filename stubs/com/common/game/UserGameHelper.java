package com.common.game;

import com.common.common.utils.LogUtil;

/**
 * Stand-in for the bridge to the game engine, which is not in this tree: it keeps what the
 * framework hands to the game.
 */
public class UserGameHelper {
    private static final String TAG = "COM-UserGameHelper";
    private static String selectedFile;

    /**
     * The path of the file the player chose in the file selector.
     */
    public static void serverFileSelectorCallBack(String path) {
        LogUtil.d(TAG, "serverFileSelectorCallBack " + path);
        selectedFile = path;
    }

    public static String getSelectedFile() {
        return selectedFile;
    }

    /**
     * The GDPR provider tells the game whether the device is in the EEA (or its region is unknown).
     */
    public static void isRequestLocationInEeaOrUnknownCallback(boolean inEeaOrUnknown) {
        LogUtil.d(TAG, "isRequestLocationInEeaOrUnknownCallback " + inEeaOrUnknown);
    }
}
