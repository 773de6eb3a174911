package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

/**
 * The screen's traits that the layout of ads depends on.
 */
public class DeviceUtils {

    public static class ScreenInfo {
        /** The screen has a cutout (notch) at its edge. */
        public boolean hasNotch;
    }

    public static ScreenInfo getScreenInfo(Context context) {
        ScreenInfo info = new ScreenInfo();
        if (context instanceof Activity) {
            // Root insets are null until the decor view is attached, so a call before then reports
            // no notch.
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // getDisplayCutout needs Android 9; getRootWindowInsets needs Android 6.
            info.hasNotch = insets != null && insets.getDisplayCutout() != null;
        }
        return info;
    }
}
