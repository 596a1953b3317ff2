/*
 * Gives each product's adapter the shared state and event path for one ad. DFAdApi builds the
 * adapter, bindAd joins it to its ad, listener and container, and the subclass reports its events
 * into adListener. adListener updates isLoadSuccess and the status, hides the ad's progress, then
 * forwards each event to getOwnerAdListener(). Subclasses move the status with changeAdStatus and
 * ask checkAdStatus before starting a new load, while DFAdApi's activity callbacks keep
 * currentActivity pointing at the live activity.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;

/**
 * Base of the adapters. Status: 0 idle, 1 load asked, 3 loading for a later show, 2 loading to show
 * at once, 4 loaded, 5 showing. adListener keeps the state and then hands each event to
 * getOwnerAdListener(); currentAdListener is the game's listener set on the ad.
 */
public abstract class AbsAdAdapter<T extends IAd> implements AdAdapter {
    protected Context context;
    protected String placementId;
    protected IAdSDK adSDK;
    protected T ad;
    protected IAdListener currentAdListener;
    protected Activity currentActivity;
    protected boolean isLoadSuccess;
    protected ViewGroup.LayoutParams layoutParams;
    protected ViewGroup viewContainer;
    protected BaseAdProduct adProduct;
    protected int platformAd;
    protected AdDataOptions adDataOptions;
    /** The extra params (orientation, delayMillis, timeout); never null. */
    protected AdDataOptions adExtraParam;
    private int adStatus;

    public AbsAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions adDataOptions) {
        this.context = context;
        this.placementId = placementId;
        this.adSDK = adSDK;
        this.adDataOptions = adDataOptions;
        // With no ad data, the adapter gets an empty options object of type -1 that holds only the
        // placement id, so getOrientation, getDelayMillis and getTimeout then read 0 instead of
        // failing on null.
        this.adExtraParam = adDataOptions != null ? adDataOptions : new AdDataOptions(-1, placementId);
        // Parsed from the "platformAd" text: missing or non-numeric text gives 0, and "103" gives
        // 103.
        this.platformAd = adExtraParam.getPlatformAd();
        // Only an Activity context sets currentActivity here; otherwise it stays null until
        // addAdContainer or onActivityResume sets it.
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** Joins the adapter to its ad, the game's listener and, for a banner or splash, its container. */
    public void bindAd(T ad, IAdListener listener, ViewGroup container) {
        this.ad = ad;
        this.currentAdListener = listener;
        this.viewContainer = container;
    }

    /**
     * adListener calls this on every event after its own bookkeeping, so it must not return null.
     */
    protected abstract IAdListener getOwnerAdListener();

    protected final IAdListener adListener = new IAdListener() {
        @Override
        public void onAdLoaded() {
            // Marking success lets checkAdStatus pass again even while the status is still 1 to 3.
            isLoadSuccess = true;
            hideProgress();
            getOwnerAdListener().onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(ErrorInfo error) {
            // Load failure, show failure and close all return the adapter to status 0 and clear
            // isLoadSuccess, so a new load can start.
            reset();
            getOwnerAdListener().onAdLoadFailed(error);
        }

        @Override
        public void onAdShow(AdInfo info) {
            hideProgress();
            getOwnerAdListener().onAdShow(info);
        }

        @Override
        public void onAdShowFailed(AdInfo info, ErrorInfo error) {
            reset();
            getOwnerAdListener().onAdShowFailed(info, error);
        }

        @Override
        public void onAdClose(AdInfo info) {
            reset();
            getOwnerAdListener().onAdClose(info);
        }

        @Override
        public void onAdClicked(AdInfo info) {
            getOwnerAdListener().onAdClicked(info);
        }

        @Override
        public void onDeeplinkCallback(boolean isButtonClick, AdInfo info) {
            getOwnerAdListener().onDeeplinkCallback(isButtonClick, info);
        }
    };

    private void reset() {
        isLoadSuccess = false;
        changeAdStatus(0);
        hideProgress();
    }

    private void hideProgress() {
        if (ad != null) {
            ad.hideProgress();
        }
    }

    protected void changeAdStatus(int status) {
        Log.d("DFADAPTER_DEBUG", "ad status " + adStatus + " -> " + status);
        adStatus = status;
    }

    public int getCurrentStatus() {
        return adStatus;
    }

    /** False while a load runs (status 1, 2 or 3) and has not yet succeeded. */
    protected boolean checkAdStatus() {
        // For example, status 2 before any success gives false, while status 2 after onAdLoaded,
        // or status 0, 4 or 5, gives true.
        if (adStatus >= 1 && adStatus <= 3 && !isLoadSuccess) {
            Log.d("DFADAPTER_DEBUG", "current ad is loading");
            return false;
        }
        return true;
    }

    protected ErrorInfo checkViewContainer() {
        // Null means a container is present; an ErrorInfo with only its message set means it is
        // missing.
        return viewContainer == null ? new ErrorInfo.Builder().setErrMsg("The view container is null").build() : null;
    }

    /** Puts a container that is in no layout yet onto the activity. */
    protected void addAdContainer(Activity activity) {
        currentActivity = activity;
        // The parent check skips a container already placed in a layout, since Android refuses to
        // add a view that already has a parent.
        if (viewContainer != null && viewContainer.getParent() == null) {
            // Without layoutParams, the container spans the full width and wraps its height.
            activity.addContentView(viewContainer, layoutParams != null ? layoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected void printMissRequired(String keys) {
        Log.e("platform " + platformAd + " misses the required " + keys);
    }

    protected void printNotSupportPlatform(String name) {
        Log.e("platform " + platformAd + " (" + name + ") is not supported");
    }

    @Override
    public void setAdProduct(BaseAdProduct adProduct) {
        this.adProduct = adProduct;
    }

    @Override
    public void onActivityResume(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Only the activity this adapter holds is cleared, so destroying some other activity
        // leaves it in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
