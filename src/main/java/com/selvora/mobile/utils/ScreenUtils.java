package com.selvora.mobile.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * True on an Oppo device whose screen has a notch.
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static class SystemProperties {
        /**
         * The system property's value, "" when it is not set or can't be read.
         */
        public static String get(String key) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Object value = c.getMethod("get", String.class).invoke(null, key);
                return value == null ? "" : (String) value;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
