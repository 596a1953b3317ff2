/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api;

public class AdError {
    /** GroMore's code for a request that found no ad. */
    public static final int ERROR_CODE_NO_AD = 20005;
    /** The stand-in's own codes. */
    public static final int ERROR_CODE_AD_UNIT_ID_EMPTY = 40001;
    public static final int ERROR_CODE_SHOW_FAIL = 40002;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static String getMessage(int code) {
        switch (code) {
            case ERROR_CODE_NO_AD:
                return "no ad";
            case ERROR_CODE_AD_UNIT_ID_EMPTY:
                return "the ad unit id is empty";
            case ERROR_CODE_SHOW_FAIL:
                return "the ad is not ready or the activity is finishing";
            default:
                return "unknown error";
        }
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
