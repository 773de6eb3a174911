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
        // new BigDecimal(double) takes the exact binary value, so 0.1 rounds to "0.1" and 1e-7
        // gives "0"; NaN or infinity throws here.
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
            // Null text also ends in the catch, through trim.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * As toBoolean.
     */
    public static boolean getBoolean(String value, boolean defValue) {
        return toBoolean(value, defValue);
    }

    /**
     * Whole numbers only: "2.5" gives the default.
     */
    public static int toInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float toFloat(String value, float defValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * A Boolean as it is, a number as "not 0", a string as "true"/"false" or a whole number;
     * anything else gives the default.
     */
    public static boolean toBoolean(Object value, boolean defValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number, including 0.5 or NaN, is true.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Case is ignored: "TRUE" is true.
            if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return Boolean.parseBoolean(s);
            }
            try {
                // Whole numbers only: "1" is true, "0" false, "1.0" gives the default.
                return Long.parseLong(s) != 0;
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * The value, or the default when it is null or empty.
     */
    public static String toStr(String value, String defValue) {
        return value == null || value.isEmpty() ? defValue : value;
    }
}
