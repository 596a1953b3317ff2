package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;

/**
 * The events of a reward video: onAdReward when the reward is earned.
 */
public interface IRewardAdListener extends IVideoAdListener {
    void onAdReward(AdInfo info);
}
