/*
 * Each method passes straight to android.util.Log at the level its name gives, with no check of
 * the SDK's debug flag.
 */
package com.selnovex.ad.sdk.utils;

/**
 * The ad SDK's log over android.util.Log; the forms without a tag use "DFAdSDK".
 */
public class Log {
    public static final String TAG = "DFAdSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    /**
     * The message is built with String.format first, so a format that does not match its args
     * throws before anything is logged.
     */
    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, String.format(format, args));
    }
}
