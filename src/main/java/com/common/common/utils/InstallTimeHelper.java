package com.common.common.utils;

import android.content.Context;

public class InstallTimeHelper {

    /**
     * When the app was first installed (ms), 0 when unknown.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            // Stays the same across updates; a lookup failure turns into 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
