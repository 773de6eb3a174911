package com.common.common.utils;

import android.content.Context;

import java.io.InputStream;

public class AssetUtils {

    /**
     * True when the app ships the asset and it can be opened.
     */
    public static boolean assetExists(Context context, String name) {
        // Opening is the check; try-with-resources closes the stream at once.
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
