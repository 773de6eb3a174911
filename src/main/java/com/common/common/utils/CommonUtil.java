package com.common.common.utils;

import android.content.Context;

/**
 * Small view helpers.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
