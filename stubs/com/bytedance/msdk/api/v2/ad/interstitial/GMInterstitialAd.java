/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends TTLoadBase {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot goes unused here, unlike GroMore, which requests the ad with the slot's settings.
     */
    public void loadAd(GMAdSlotInterstitial adSlot, final GMInterstitialAdLoadCallback callback) {
        load(callback::onInterstitialLoad, null, callback::onInterstitialLoadFail);
    }

    public void showAd(Activity activity) {
        showScreen(activity, () -> listener.onInterstitialShow(), () -> listener.onInterstitialAdClick(),
                () -> listener.onInterstitialClosed(), error -> listener.onInterstitialShowFail(error));
    }
}
