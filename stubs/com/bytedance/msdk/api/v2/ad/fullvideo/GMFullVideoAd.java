/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.Map;

public class GMFullVideoAd extends TTLoadBase {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotFullVideo adSlot, final GMFullVideoAdLoadCallback callback) {
        load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, null, callback::onFullVideoLoadFail);
    }

    public void showFullAd(Activity activity) {
        showScreen(activity, () -> listener.onFullVideoAdShow(), () -> listener.onFullVideoAdClick(), () -> {
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        }, error -> listener.onFullVideoAdShowFail(error));
    }

    /** The scene extras only reach GroMore's reports, which the stand-in has not. */
    public void showFullAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra) {
        showFullAd(activity);
    }
}
