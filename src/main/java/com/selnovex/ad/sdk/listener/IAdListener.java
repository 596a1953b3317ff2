package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

/**
 * The events of an ad, as a game hears them.
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdLoadFailed(ErrorInfo error);

    void onAdShow(AdInfo info);

    void onAdShowFailed(AdInfo info, ErrorInfo error);

    void onAdClose(AdInfo info);

    void onAdClicked(AdInfo info);

    void onDeeplinkCallback(boolean isButtonClick, AdInfo info);
}
