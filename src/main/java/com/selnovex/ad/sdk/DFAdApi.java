package com.selnovex.ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.core.AbsAdAdapter;
import com.selnovex.ad.sdk.core.BaseAdProduct;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.model.IAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of the ad SDK. A game calls init with its main activity, hands its events on through
 * dispatchEvent (16 is login), makes its ads (RewardedVideoAd, InterstitialAd, BannerAd, SplashAd,
 * FullVideoAd) and passes its activity's resume, pause, stop and destroy on to the ads' adapters.
 */
public class DFAdApi implements IAdSDK {
    public static final int EVENT_LOGIN = 16;

    private static final DFAdApi instance = new DFAdApi();

    private Activity mainActivity;
    private AdInitOptions options;
    private BaseAdProduct product;
    private final List<AbsAdAdapter<?>> adapters = new ArrayList<>();

    private DFAdApi() {
    }

    public static DFAdApi getInstance() {
        return instance;
    }

    /** Starts GroMore; false when the app id or key is empty. */
    public boolean init(Activity activity, AdInitOptions options) {
        this.mainActivity = activity;
        this.options = options;
        adapters.clear();
        product = new GromoreAdProduct(activity);
        return product.init(activity, this, options);
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    @Override
    public boolean isDebug() {
        return options != null && options.isDebug();
    }

    public void dispatchEvent(int eventCode, AdEventOptions eventOptions) {
        if (product != null) {
            product.dispatchEvent(eventCode, eventOptions);
        }
    }

    /**
     * The adapter of an ad, made by the product from the init options' data of the ad's type (or
     * data of that type alone) with the given placement id.
     */
    public <T extends IAd> AbsAdAdapter<T> createAdAdapter(Activity activity, T ad, String placementId,
                                                          IAdListener listener, ViewGroup container) {
        if (product == null) {
            throw new IllegalStateException("DFAdApi.init has not been called");
        }
        AdDataOptions data = options == null ? null : options.getAdData(ad.getType());
        if (data == null) {
            data = new AdDataOptions(ad.getType(), placementId);
        }
        AbsAdAdapter<T> adapter = product.createAdGenerator(activity, placementId, this, data);
        adapter.bindAd(ad, listener, container);
        adapters.add(adapter);
        return adapter;
    }

    public void onResume(Activity activity) {
        for (AbsAdAdapter<?> adapter : adapters) {
            adapter.onActivityResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (AbsAdAdapter<?> adapter : adapters) {
            adapter.onActivityPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (AbsAdAdapter<?> adapter : adapters) {
            adapter.onActivityStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (AbsAdAdapter<?> adapter : adapters) {
            adapter.onActivityDestroy(activity);
        }
        adapters.clear();
    }
}
