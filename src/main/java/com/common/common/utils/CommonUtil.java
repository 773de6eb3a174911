package com.common.common.utils;

import android.content.Context;

import java.util.Random;

/**
 * Small helpers: view sizes, ids, random numbers, strings.
 */
public class CommonUtil {
    private static final Random random = new Random();

    /**
     * A valid IMEI: 15 digits whose Luhn check holds.
     */
    public static boolean checkIMEI(String imei) {
        if (imei == null || !imei.matches("[0-9]{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(14 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                // Subtracting 9 equals adding the two digits: 7 doubles to 14, which counts as 1+4
                // = 5.
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        // Needs max >= min; nextInt throws when max-min+1 is not positive, which also happens when
        // max-min overflows.
        return min + random.nextInt(max - min + 1);
    }

    public static String getReverseString(String s) {
        // Throws on null.
        return new StringBuilder(s).reverse().toString();
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
