/*
 * A full-screen video ad of type 5 that passes no container to its adapter; its listener also gets
 * video play events.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;

import com.selnovex.ad.sdk.listener.IVideoAdListener;

public class FullVideoAd extends BaseAd {
    public FullVideoAd(Activity activity, String placementId, IVideoAdListener listener) {
        super(activity, placementId, listener, null);
    }

    @Override
    public int getType() {
        return 5;
    }
}
