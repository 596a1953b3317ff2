/*
 * A splash ad of type 3 that shows in the game's container and reports to an ISplashAdListener.
 * setAutoGoMain casts its adapter to SplashAdAdapter, so the product must return such an adapter
 * for type 3.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.core.SplashAdAdapter;
import com.selnovex.ad.sdk.listener.ISplashAdListener;

public class SplashAd extends BaseAd {
    public SplashAd(Activity activity, String placementId, ViewGroup container, ISplashAdListener listener) {
        super(activity, placementId, listener, container);
    }

    @Override
    public int getType() {
        return 3;
    }

    /** Whether a dismissed, failed or timed-out splash calls gotoMainActivity (default true). */
    public void setAutoGoMain(boolean autoGoMain) {
        ((SplashAdAdapter) adapter).setAutoGoMain(autoGoMain);
    }
}
