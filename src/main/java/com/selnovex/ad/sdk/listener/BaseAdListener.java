/*
 * Covers all seven IAdListener events, but none of the extra events of IVideoAdListener,
 * IRewardAdListener or ISplashAdListener, so a listener for those ad types must still write those
 * methods itself.
 */
package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

/**
 * Every event of IAdListener, doing nothing: override the ones wanted.
 */
public class BaseAdListener implements IAdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdLoadFailed(ErrorInfo error) {
    }

    @Override
    public void onAdShow(AdInfo info) {
    }

    @Override
    public void onAdShowFailed(AdInfo info, ErrorInfo error) {
    }

    @Override
    public void onAdClose(AdInfo info) {
    }

    @Override
    public void onAdClicked(AdInfo info) {
    }

    @Override
    public void onDeeplinkCallback(boolean isButtonClick, AdInfo info) {
    }
}
