package com.common.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing and formatting.
 */
public class NumberUtils {

    public static String objectToString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Plain decimal text, no exponent and no trailing zeros, rounded to six decimals: 7 gives "7",
     * 2500.0 gives "2500".
     */
    public static String numberToString(double value) {
        return new BigDecimal(value).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * As numberToString; defValue for null, NaN or infinity.
     */
    public static String formatPrice(Double value, String defValue) {
        return value == null || value.isNaN() || value.isInfinite() ? defValue : numberToString(value);
    }

    /**
     * 0 when the text is no number.
     */
    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "true" or "1" is true, "false" or "0" false, anything else defValue.
     */
    public static boolean getBoolean(String value, boolean defValue) {
        String v = value == null ? "" : value.trim();
        if (v.equalsIgnoreCase("true") || v.equals("1")) {
            return true;
        }
        if (v.equalsIgnoreCase("false") || v.equals("0")) {
            return false;
        }
        return defValue;
    }
}
