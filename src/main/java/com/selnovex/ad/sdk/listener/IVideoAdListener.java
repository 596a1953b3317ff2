package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

/**
 * The events of a video ad (full video, reward video).
 */
public interface IVideoAdListener extends IAdListener {
    void onVideoPlayEnd(AdInfo info);

    void onVideoPlayFailed(AdInfo info, ErrorInfo error);
}
