/*
 * Drives the load-then-show cycle shared by the full-screen GroMore adapters. Subclasses build the
 * slot config, create and load the SDK ad object, show it and destroy it. Loading starts from
 * load(), which preloads without a progress view, or from show() on an unloaded ad, which shows
 * progress and plays the ad once it is cached. An integer status from the parent steers each step.
 * SDK callbacks forwarded by subclasses change that status and pass events to adListener, or to
 * currentAdListener for video events.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IVideoAdListener;
import com.selnovex.ad.sdk.model.IAd;

abstract class GromoreBaseStandardAdAdapter<T extends IAd, A extends TTLoadBase, C extends GMAdSlotBase>
    extends
        GromoreBaseAdAdapter<T, A> {

    /**
     * Built once in onPostInit and then reused by every getGMAd call.
     */
    private C gmAdSlotConfig;

    public GromoreBaseStandardAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions options) {
        super(context, placementId, adSDK, options);
    }

    @Override
    public void load() {
        // Preloading needs a stored activity and status 0; any other state is ignored. Status 1 is
        // set first so createGMAd skips the progress view, and createGMAd then replaces it with 3.
        if (getCurrentStatus() == 0 && currentActivity != null) {
            changeAdStatus(1);
            createGMAd(currentActivity, 3);
        }
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        gmAdSlotConfig = getGMAdSlotConfig();
    }

    /**
     * Example: from load(), status goes 1, no progress is shown, then 3. From show() on status 0,
     * progress is shown, then status becomes 2. A throw while creating or loading resets status to
     * 0 through onGMAdLoadFailed.
     */
    private void createGMAd(final Activity activity, final int adStatus) {
        initAd();
        if (getCurrentStatus() != 1) {
            ad.showProgress();
        }
        changeAdStatus(adStatus);
        try {
            gmAd = getGMAd(activity, adStatus, gmAdSlotConfig);
        } catch (Exception e) {
            e.printStackTrace();
            onGMAdLoadFailed(new ErrorInfo.Builder().setErrMsg(e.getMessage()).build());
        }

    }

    @Override
    public void show(final Activity activity, final String scenario) {
        if (checkAdStatus()) {
            // With status 0 nothing is loaded yet, so it loads with status 2 and lets onGMAdCached
            // show the ad. Any other status shows at once and attaches the container.
            if (getCurrentStatus() == 0) {
                createGMAd(activity, 2);
            } else {
                showAd(activity, scenario);
                addAdContainer(activity);
            }
        }
    }

    protected abstract A getGMAd(final Activity activity, final int adStatus, C gmAdSlotConfig);

    protected abstract C getGMAdSlotConfig();

    protected abstract void showAd(final Activity activity, final String scenario);

    protected abstract void destroyAd();

    /*------------------------- begin gromore ad listener callback --------------------------*/

    protected void onGMAdLoad() {
        // Status 2 is kept so that onGMAdCached knows the load came from show(). A preload (status
        // 3) becomes 4, so a later show() takes the direct path.
        if (getCurrentStatus() != 2) {
            changeAdStatus(4);
        }
        gmAdEcpmInfos = gmAd.getMultiBiddingEcpm();

        adListener.onAdLoaded();
    }

    protected void onGMAdLoadFailed(AdError adError) {
        onGMAdLoadFailed(gmError2ErrorInfo(adError));
    }

    protected void onGMAdLoadFailed(final ErrorInfo errorInfo) {
        changeAdStatus(0);
        adListener.onAdLoadFailed(errorInfo);
    }

    /*
        这个回调触发说明已经缓存完相关的广告素材，此时调用show去展示广告
     */
    protected void onGMAdCached(Activity activity) {
        // Only a load triggered by show() displays on its own. After a preload this does nothing,
        // and the caller must call show() again.
        if (getCurrentStatus() == 2) {
            show(activity);
        }
    }

    protected void onGMAdShow() {
        // currentAdInfo is rebuilt here so the click, close, reward and video callbacks that
        // follow report this impression.
        changeAdStatus(5);

        currentAdInfo = createAdInfo();

        adListener.onAdShow(getCurrentAdInfo());
    }

    protected void onGMAdShowFailed(AdError adError) {
        onGMAdShowFailed(gmError2ErrorInfo(adError));
    }

    /**
     * Status is left unchanged, unlike on a load failure.
     */
    protected void onGMAdShowFailed(ErrorInfo errorInfo) {
        currentAdInfo = createAdInfo();
        adListener.onAdShowFailed(getCurrentAdInfo(), errorInfo);
    }

    protected void onGMAdClicked() {
        adListener.onAdClicked(getCurrentAdInfo());
    }

    protected void onGMAdClosed() {
        adListener.onAdClose(getCurrentAdInfo());
    }

    protected void onGMAdVideoComplete() {
        if (currentAdListener != null && currentAdListener instanceof IVideoAdListener) {
            ((IVideoAdListener) currentAdListener).onVideoPlayEnd(getCurrentAdInfo());
        }
    }

    protected void onGMAdVideoError() {
        // Status resets to 0 even when no video listener is set, so the next show() reloads.
        changeAdStatus(0);
        if (currentAdListener != null && currentAdListener instanceof IVideoAdListener) {
            ErrorInfo errorInfo = new ErrorInfo.Builder().setErrMsg("onVideoError").build();
            ((IVideoAdListener) currentAdListener).onVideoPlayFailed(getCurrentAdInfo(), errorInfo);
        }
    }

    protected void onGMAdDeeplinkCallback(boolean success) {
        adListener.onDeeplinkCallback(success, getCurrentAdInfo());
    }

    /*------------------------- end gromore ad listener callback --------------------------*/

    @Override
    public void start(Activity activity) {
        show(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        changeAdStatus(0);

        // Subclasses call gmAd.destroy() without a null check, so destroyAd runs only once an SDK
        // ad exists.
        if (gmAd != null) {
            destroyAd();
        }
    }
}
