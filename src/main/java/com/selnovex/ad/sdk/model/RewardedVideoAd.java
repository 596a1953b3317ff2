/*
 * A reward video of type 0 that passes no container to its adapter; its listener adds onAdReward
 * to the video events.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;

import com.selnovex.ad.sdk.listener.IRewardAdListener;

public class RewardedVideoAd extends BaseAd {
    public RewardedVideoAd(Activity activity, String placementId, IRewardAdListener listener) {
        super(activity, placementId, listener, null);
    }

    @Override
    public int getType() {
        return 0;
    }
}
