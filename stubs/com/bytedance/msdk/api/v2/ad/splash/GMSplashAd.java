/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * A no-ad load times out after the slot's timeout. A shown splash is a plain view in the
 * container for SHOW_MILLIS; then it leaves the container and reports dismissed.
 */
public class GMSplashAd extends TTLoadBase {
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, final GMSplashAdLoadCallback callback) {
        load(callback::onSplashAdLoadSuccess,
                () -> post(() -> {
                    if (!destroyed) {
                        callback.onAdLoadTimeout();
                    }
                }, adSlot.getTimeOut()),
                callback::onSplashAdLoadFail);
    }

    /** The stand-in fills the splash itself, whichever network the request names. */
    public void loadAd(GMAdSlotSplash adSlot, GMNetworkRequestInfo networkRequestInfo, GMSplashAdLoadCallback callback) {
        loadAd(adSlot, callback);
    }

    public void showAd(final ViewGroup container) {
        if (!canShow(activity)) {
            post(() -> fail(listener::onAdShowFail, AdError.ERROR_CODE_SHOW_FAIL), 0);
            return;
        }
        loaded = false;
        final View view = new View(activity);
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view);
        post(listener::onAdShow, 0);
        post(() -> {
            container.removeView(view);
            listener.onAdDismiss();
        }, SHOW_MILLIS);
    }
}
