/*
 * An interstitial of type 1 that passes no container to its adapter; its listener is a plain
 * IAdListener.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;

import com.selnovex.ad.sdk.listener.IAdListener;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Activity activity, String placementId, IAdListener listener) {
        super(activity, placementId, listener, null);
    }

    @Override
    public int getType() {
        return 1;
    }
}
