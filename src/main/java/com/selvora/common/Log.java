/*
 * Static wrappers over android.util.Log at four levels, all under the fixed TAG except the
 * two-argument info call. String.valueOf turns a null message into the text "null", so logging
 * never gets a null message.
 */
package com.selvora.common;

/**
 * The SDK's log, over android.util.Log under one tag.
 */
public class Log {
    private static final String TAG = "YJSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Uses the caller's tag instead of TAG, so these lines are filtered apart from the SDK's own.
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
