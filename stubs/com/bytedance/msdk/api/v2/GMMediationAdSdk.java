/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the config from initialize; the config counts as loaded from then on, and the callbacks
 * registered before it hear so on the main looper. Ads fill locally: nothing goes to a network.
 */
public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static boolean nextLoadNoAd;

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        for (final GMSettingConfigCallback callback : new ArrayList<>(callbacks)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks.contains(callback)) {
                        callback.configLoad();
                    }
                }
            });
        }
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }

    /** Keeps no cache: a later load fills anew. */
    public static void preload(Activity activity, List<GMPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
        for (GMPreloadRequestInfo request : requests) {
            Log.i("GMMediationAdSdk", "preload " + request.getPrimeRitList());
        }
    }

    /** A test's own call: the next ad load finds no ad (code 20005; a splash times out). */
    public static void setNextLoadNoAd() {
        nextLoadNoAd = true;
    }

    /** Used by the stand-in's ads: whether this load finds no ad. */
    public static boolean takeNextLoadNoAd() {
        boolean noAd = nextLoadNoAd;
        nextLoadNoAd = false;
        return noAd;
    }
}
