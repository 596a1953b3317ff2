/*
 * Lists what BaseAd forwards to its adapter (load, show, the ready and status checks, cache
 * listing, destroy), the setup calls, and the four activity callbacks that DFAdApi passes to every
 * adapter it made. AbsAdAdapter supplies setAdProduct and those activity callbacks, and the rest
 * fall to each product's adapter.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;

import java.util.List;

/**
 * What an ad model asks of the ad product's adapter for it.
 */
public interface AdAdapter {
    void initAd();

    boolean isInited();

    void setUserId(String userId);

    void setUserCustomData(String customData);

    void setAdProduct(BaseAdProduct adProduct);

    void setAdWidth(int adWidth);

    void setAdHeight(int adHeight);

    void load();

    void load(Context context);

    void show(Activity activity);

    void show(Activity activity, String scenario);

    void start(Activity activity);

    boolean isReady();

    AdStatusInfo checkStatus();

    List<AdInfo> checkValidAdCaches();

    void destroy();

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
