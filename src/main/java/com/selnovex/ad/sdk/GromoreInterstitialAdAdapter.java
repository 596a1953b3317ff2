/*
 * Adapts GroMore interstitial ads to the base standard adapter. It sizes the slot from adWidth and
 * adHeight, creates and loads a GMInterstitialAd, and routes the SDK callbacks into the base
 * handlers. This load callback has no separate cached event, so a successful load completes both
 * the load and cached steps at once.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.model.InterstitialAd;

public class GromoreInterstitialAdAdapter extends GromoreBaseStandardAdAdapter<InterstitialAd, GMInterstitialAd, GMAdSlotInterstitial> {

    public GromoreInterstitialAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions options) {
        super(context, placementId, adSDK, options);
    }

    @Override
    protected GMAdSlotInterstitial getGMAdSlotConfig() {
        // adWidth and adHeight are read once, when the base stores this config after init.
        return new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(adWidth, adHeight)
                .build();
    }

    @Override
    protected GMInterstitialAd getGMAd(final Activity activity, final int adStatus, GMAdSlotInterstitial gmAdSlotConfig) {
        gmAd = new GMInterstitialAd(activity, placementId);
        gmAd.setAdInterstitialListener(new GMInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                onGMAdShow();
            }

            @Override
            public void onInterstitialShowFail(@NonNull AdError adError) {
                onGMAdShowFailed(adError);
            }

            @Override
            public void onInterstitialAdClick() {
                onGMAdClicked();
            }

            @Override
            public void onInterstitialClosed() {
                onGMAdClosed();
            }

            // Leaving the application is not relayed to any listener; opening is reported as a
            // successful deeplink callback.
            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                onGMAdDeeplinkCallback(true);
            }
        });

        gmAd.loadAd(gmAdSlotConfig, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(@NonNull AdError adError) {
                onGMAdLoadFailed(adError);
            }

            @Override
            public void onInterstitialLoad() {
                // Order matters. onGMAdLoad keeps status 2 for a load triggered by show(), so
                // onGMAdCached can then display the ad. A preload ends at status 4, and
                // onGMAdCached then does nothing.
                onGMAdLoad();
                onGMAdCached(activity);
            }
        });

        return gmAd;
    }

    @Override
    protected void showAd(final Activity activity, final String scenario) {
        // The scenario is not used for interstitials.
        gmAd.showAd(activity);
    }

    @Override
    protected void destroyAd() {
        gmAd.destroy();
    }

    @Override
    public boolean isReady() {
        return gmAd != null && gmAd.isReady();
    }
}
