/*
 * Shows GroMore banner ads inside the view container. getGMAdSlotConfig sizes the slot, and
 * getGMAd creates a GMBannerAd, routes its events to the base adapter callbacks and starts
 * loading. showAd puts the loaded banner view into viewContainer. A show failure resets the status
 * to 0 and reloads, and a close empties the container.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.selnovex.ad.sdk.core.BannerAdAdapter;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.model.BannerAd;
import com.selnovex.ad.sdk.utils.Log;

public class GromoreBannerAdAdapter extends GromoreBaseStandardAdAdapter<BannerAd, GMBannerAd, GMAdSlotBanner> implements BannerAdAdapter {

    public GromoreBannerAdAdapter(Context context, String placementId, IAdSDK adSdk, AdDataOptions adData) {
        super(context, placementId, adSdk, adData);
    }

    @Override
    protected GMAdSlotBanner getGMAdSlotConfig() {
        // Layout params take priority over adWidth and adHeight; for example, a MATCH_PARENT width
        // passes -1 as the image width.
        int width = adWidth;
        int height = adHeight;

        if (this.layoutParams != null) {
            width = this.layoutParams.width;
            height = this.layoutParams.height;
        }

        // The banner refreshes every 30 seconds and may show a close button.
        return new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(width, height)
                .setRefreshTime(30)
                .setAllowShowCloseBtn(true)
                .build();
    }

    @Override
    protected GMBannerAd getGMAd(Activity activity, int adStatus, GMAdSlotBanner gmAdSlotConfig) {
        // A missing slot config is rebuilt from the current size rules instead of failing.
        if (gmAdSlotConfig == null) {
            Log.d("DFAD_DEBUG", "GMAdSlotBanner is null");
            gmAdSlotConfig = getGMAdSlotConfig();
        }

        // Every call replaces gmAd; the previous banner object is not destroyed here.
        gmAd = new GMBannerAd(activity, placementId);
        gmAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdOpened() {
                onGMAdDeeplinkCallback(true);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // The container is emptied before the close is reported, so listeners see the
                // banner already removed.
                removeBanner();

                onGMAdClosed();
            }

            @Override
            public void onAdClicked() {
                onGMAdClicked();
            }

            @Override
            public void onAdShow() {
                onGMAdShow();
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                onGMAdShowFailed(adError);

                // Status 0 is restored before reloading.
                changeAdStatus(0);

                // 展示失败后重新加载
                load();
            }
        });
        
        gmAd.loadAd(gmAdSlotConfig, new GMBannerAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull AdError adError) {
                onGMAdLoadFailed(adError);
            }

            @Override
            public void onAdLoaded() {
                onGMAdLoad();
                // A successful load is reported first and then marked as cached for this activity.
                onGMAdCached(activity);
            }
        });

        return gmAd;
    }

    @Override
    protected void showAd(Activity activity, String scenario) {
        // A missing container is reported through the load failure callback, not the show failure
        // one.
        ErrorInfo error = checkViewContainer();
        if (error != null) {
            onGMAdLoadFailed(error);
        } else {
            // Clearing first keeps at most one banner in the container and avoids adding a view
            // that still has this container as its parent, which addView rejects.
            removeBanner();

            View bannerView = gmAd.getBannerView();
            if (bannerView == null) {
                onGMAdShowFailed(new ErrorInfo.Builder().setErrMsg("The banner view is null").build());
            } else {
                viewContainer.setVisibility(View.VISIBLE);
                viewContainer.addView(bannerView);
            }
        }
    }

    @Override
    protected void destroyAd() {
        // Assumes gmAd was created; calling this before getGMAd throws a NullPointerException.
        gmAd.destroy();
    }

    @Override
    public boolean isReady() {
        // Both conditions are needed: an ad object alone may still be loading or may have failed.
        return gmAd != null && isLoadSuccess;
    }

    @Override
    public void removeBanner() {
        if (viewContainer != null) {
            viewContainer.removeAllViews();
        }
    }
}
