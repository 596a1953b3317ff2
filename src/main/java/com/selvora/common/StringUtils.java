package com.selvora.common;

public class StringUtils {

    /**
     * Parses str as the type of defaultValue (Integer, Long, Float or Double); defaultValue when
     * str is empty or no number.
     */
    public static Number string2Num(String str, Number defaultValue) {
        if (str == null || str.trim().isEmpty()) {
            return defaultValue;
        }
        String s = str.trim();
        try {
            if (defaultValue instanceof Integer) {
                return Integer.valueOf(s);
            } else if (defaultValue instanceof Long) {
                return Long.valueOf(s);
            } else if (defaultValue instanceof Float) {
                return Float.valueOf(s);
            }
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
