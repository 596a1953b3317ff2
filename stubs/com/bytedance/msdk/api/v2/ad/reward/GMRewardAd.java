/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

public class GMRewardAd extends TTLoadBase {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        load(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, null, callback::onRewardVideoLoadFail);
    }

    public void showRewardAd(Activity activity) {
        showScreen(activity, () -> listener.onRewardedAdShow(), () -> listener.onRewardClick(), () -> {
            listener.onVideoComplete();
            // The stand-in has no reward settings: a verified reward with no name or amount.
            listener.onRewardVerify(new RewardItem(true, 0, "", new HashMap<String, Object>()));
            listener.onRewardedAdClosed();
        }, error -> listener.onRewardedAdShowFail(error));
    }

    /** The scene extras only reach GroMore's reports, which the stand-in has not. */
    public void showRewardAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra) {
        showRewardAd(activity);
    }
}
