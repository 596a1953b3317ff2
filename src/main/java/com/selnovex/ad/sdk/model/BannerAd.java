/*
 * A banner ad that hands the game's container to its adapter. Its type 2 is what DFAdApi uses to
 * pick the banner's data from the init options, and removeBanner needs the product to return a
 * BannerAdAdapter.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.core.BannerAdAdapter;
import com.selnovex.ad.sdk.listener.IAdListener;

public class BannerAd extends BaseAd {
    public BannerAd(Activity activity, String placementId, ViewGroup container, IAdListener listener) {
        super(activity, placementId, listener, container);
    }

    @Override
    public int getType() {
        return 2;
    }

    /** Takes the banner out of its container. */
    public void removeBanner() {
        ((BannerAdAdapter) adapter).removeBanner();
    }
}
