package com.selnovex.ad.sdk.utils;

public class StringUtils {
    /**
     * The number in the text, as a Double when the default is a Double or Float, else as a Long;
     * the default when the text is no such number.
     */
    public static Number string2Num(String text, Number defaultValue) {
        try {
            if (defaultValue instanceof Double || defaultValue instanceof Float) {
                return Double.valueOf(text.trim());
            }
            return Long.valueOf(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
