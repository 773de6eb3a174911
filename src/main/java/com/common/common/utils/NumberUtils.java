package com.common.common.utils;

/**
 * Number parsing and formatting.
 */
public class NumberUtils {

    public static String objectToString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
