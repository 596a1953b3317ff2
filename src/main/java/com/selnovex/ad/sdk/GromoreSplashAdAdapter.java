/*
 * Loads and shows a splash ad through the mediation SDK's GMSplashAd and reports each stage to
 * adListener. Both load() and show() lead into createSplashAd, which may first wait a configured
 * delay and then builds the slot, the optional per-network request info and the load callback. The
 * status it sets decides whether a finished load is shown at once: 3 for a plain load, 2 when
 * show() asked for it, then 4 when loaded, 5 when showing and 0 when idle again. The splash
 * listener and the activity lifecycle hooks decide when gotoMainActivity fires on the current
 * ISplashAdListener.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.sigmob.SigmobNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.SplashAdAdapter;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.ISplashAdListener;
import com.selnovex.ad.sdk.model.SplashAd;
import com.selnovex.ad.sdk.utils.Log;

public class GromoreSplashAdAdapter extends GromoreBaseAdAdapter<SplashAd, GMSplashAd> implements SplashAdAdapter {

    private boolean autoGoMain = true;                              //是否自动跳转主界面
    private boolean isBaiduSplashAd = false;                        //是否是百度开屏广告
    private boolean baiduSplashAdClicked = false;                   //本次百度开屏广告是否点击了
    private boolean onPaused = false;                               //onPause是否方法调用过
    private boolean mForceGoMain;                                   //是否强制跳转主界面
    private boolean delayPassed = false;                            //配置的延时是否已过
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    public GromoreSplashAdAdapter(Context cxt, String adSlotId, IAdSDK sdk, AdDataOptions options) {
        super(cxt, adSlotId, sdk, options);
        this.setNeedLoadSetting(false);
    }

    @Override
    public boolean isReady() {
        // True only once onSplashAdLoadSuccess has set isLoadSuccess for a created gmAd; show()
        // uses this to skip a new request.
        return gmAd != null && isLoadSuccess;
    }

    @Override
    public void load() {
        Log.d("DFAD_DEBUG", "start load splashAd");
        // Only an idle adapter (status 0) with a known activity starts a request, so repeated
        // calls while loading or showing do nothing. Status 1 is replaced by 3 inside
        // createSplashAd, which marks a load not started by show().
        if (getCurrentStatus() == 0 && currentActivity != null) {
            changeAdStatus(1);
            createSplashAd(currentActivity, 3);
        }
    }

    @Override
    public void start(Activity activity) {
        show(activity);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    private void createSplashAd(Activity act, int adStatus) {
        // Without an activity there is nothing to build GMSplashAd on, so the load fails at once
        // and the status is left unchanged.
        if (act == null) {
            adListener.onAdLoadFailed(new ErrorInfo.Builder().setErrMsg("activity is null").build());
            return;
        }

        initAd();

        // Each request waits the delay once: the first pass posts itself and returns, the posted
        // pass arrives with delayPassed true, and the reset below makes the next request wait
        // again. For example, a delayMillis of 500 sends the request about 500 ms after load().
        if (adExtraParam != null && adExtraParam.getDelayMillis() > 0 && !delayPassed) {
            Log.d("Delayed load SplashAd");
            // Comes back here on the main looper once the configured delay has passed, so the
            // calling thread is not held. The status keeps a second load or show out meanwhile.
            changeAdStatus(adStatus);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayPassed = true;
                    createSplashAd(act, adStatus);
                }
            }, adExtraParam.getDelayMillis());
            return;
        }
        delayPassed = false;

        // Null when no network code is set or the ids it needs are missing, which picks the plain
        // loadAd overload below.
        GMNetworkRequestInfo gmNetworkRequestInfo = getMediationRequestInfo();
        changeAdStatus(adStatus);

        // A timeout of zero or less falls back to 5000 ms, so a getTimeout() of 0 allows 5 s
        // before onAdLoadTimeout.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(adWidth, adHeight)
                .setTimeOut(adExtraParam.getTimeout() > 0 ? adExtraParam.getTimeout() : 5000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();

        // A new GMSplashAd per request replaces the one in gmAd, and the listener is attached
        // before loading so the show, click and dismiss events of this ad reach adListener.
        gmAd = new GMSplashAd(act, placementId);
        gmAd.setAdSplashListener(getGMSplashAdListener());
        GMSplashAdLoadCallback loadCallback = new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                isLoadSuccess = true;
                gmAdEcpmInfos = gmAd.getMultiBiddingEcpm();
                // Status 2 means show() asked for this load, so the ad is shown as soon as it
                // arrives; after a plain load() it waits for a later show().
                if (getCurrentStatus() == 2) {
                    show(act);
                }
                changeAdStatus(4);
                adListener.onAdLoaded();
            }

            @Override
            public void onSplashAdLoadFail(@NonNull AdError error) {
                // Failure and timeout both go back to idle so load() can start again, and let the
                // app leave the splash when autoGoMain is set.
                changeAdStatus(0);
                adListener.onAdLoadFailed(gmError2ErrorInfo(error));
                jumpToMainActivity();
            }

            @Override
            public void onAdLoadTimeout() {
                changeAdStatus(0);
                // The timeout is reported only to listeners that implement ISplashAdListener; the
                // instanceof check also covers null.
                if (currentAdListener != null && currentAdListener instanceof ISplashAdListener) {
                    ((ISplashAdListener) currentAdListener).onAdLoadTimeout();
                }
                jumpToMainActivity();
            }
        };

        if (gmNetworkRequestInfo == null) {
            gmAd.loadAd(adSlot, loadCallback);
        } else {
            gmAd.loadAd(adSlot, gmNetworkRequestInfo, loadCallback);
        }
    }


    private GMNetworkRequestInfo getMediationRequestInfo() {
        GMNetworkRequestInfo mediationRequestInfo = null;
        // With no network code (zero or negative) or no options, null is returned and the
        // mediation picks the networks itself.
        if (platformAd <= 0 || adDataOptions == null) {
            return null;
        }
        String appId = adDataOptions.getSplashAppId();
        String appKey = adDataOptions.getSplashAppKey();
        String unitId = adDataOptions.getSplashUnitId();
        // 传入的code id
        String placeId = adDataOptions.getSplashPlaceId();
        // Only codes 102, 104 and 105 build request info, each needing its own non-empty ids.
        // Codes 101, 103, 106 and 107 only log that the platform is unsupported, and any other
        // code returns null with no log.
        switch (platformAd) {
            case 104:
                String slotId = adDataOptions.getSplashSlotId();
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
                    mediationRequestInfo = new PangleNetworkRequestInfo(appId, slotId);
                } else {
                    printMissRequired("app_id or slot_id");
                }
                break;
            case 105:
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(placeId)) {
                    mediationRequestInfo = new SigmobNetworkRequestInfo(appId, appKey, placeId);
                } else {
                    printMissRequired("app_id or app_key or placement_id");
                }
                break;
            case 107:
                printNotSupportPlatform("Kuaishou");
                break;
            case 102:
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(unitId)) {
                    mediationRequestInfo = new GdtNetworkRequestInfo(appId, unitId);
                } else {
                    printMissRequired("app_id or unit_id");
                }
                break;
            case 101:
                printNotSupportPlatform("Admo");
                break;
            case 103:
                printNotSupportPlatform("Mintegral");
                break;
            case 106:
                printNotSupportPlatform("Baidu");
                break;
        }
        return mediationRequestInfo;
    }

    private GMSplashAdListener getGMSplashAdListener() {
        return new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                changeAdStatus(5);
                // The ad info is rebuilt on each show so later click and close callbacks report
                // this impression.
                currentAdInfo = createAdInfo();
                adListener.onAdShow(getCurrentAdInfo());
            }

            @Override
            public void onAdShowFail(@NonNull AdError error) {
                currentAdInfo = createAdInfo();
                adListener.onAdShowFailed(getCurrentAdInfo(), gmError2ErrorInfo(error));
                // After a failed show the adapter goes idle and starts a new load, which runs only
                // if currentActivity is set.
                changeAdStatus(0);
                load();
            }

            @Override
            public void onAdClicked() {
                baiduSplashAdClicked = true;
                adListener.onAdClicked(getCurrentAdInfo());
            }

            @Override
            public void onAdDismiss() {
                adListener.onAdClose(getCurrentAdInfo());
                //非百度开屏广告直接跳转，百度开屏需要等在resume时跳转
                if (!isBaiduSplashAd || !onPaused || !baiduSplashAdClicked) {
                    jumpToMainActivity();
                }
            }

            @Override
            public void onAdSkip() {
                // A skip always asks for the main screen, whatever autoGoMain says.
                jumpToMainActivity(true);
            }
        };
    }

    @Override
    public void show(Activity act, String scenario) {
        if (!checkAdStatus()) {
            return;
        }
        // A loaded ad is shown in viewContainer at once; otherwise a request is made with status 2
        // so the load callback shows it.
        if (isReady() && getCurrentStatus() != 0) {
            ErrorInfo errorInfo = checkViewContainer();
            // A non-null ErrorInfo from checkViewContainer is reported through onAdLoadFailed and
            // nothing is shown.
            if (errorInfo != null) {
                adListener.onAdLoadFailed(errorInfo);
                return;
            }
            Log.d("DFAD_DEBUG", "show splashAd");
            changeAdStatus(5);
            gmAd.showAd(viewContainer);
            addAdContainer(act);
        } else {
            createSplashAd(act, 2);
        }
    }

    @Override
    public void setAutoGoMain(boolean isAutoGoMain) {
        this.autoGoMain = isAutoGoMain;
    }

    private void jumpToMainActivity() {
        // Uses autoGoMain, so after setAutoGoMain(false) the jumps on load failure, timeout,
        // dismiss and resume do nothing.
        jumpToMainActivity(autoGoMain);
    }

    private void jumpToMainActivity(boolean go) {
        if (go) {
            // The container is cleared only together with gotoMainActivity; with no splash
            // listener neither happens.
            if (currentAdListener != null && currentAdListener instanceof ISplashAdListener) {
                Log.d("DFAD_DEBUG", "splashAd gotoMainActivity");
                ((ISplashAdListener) currentAdListener).gotoMainActivity();
                viewContainer.removeAllViews();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Back to 0 so a later load() can run; a delayed request not yet sent is dropped.
        delayHandler.removeCallbacksAndMessages(null);
        changeAdStatus(0);
        if (gmAd != null) {
            gmAd.destroy();
        }
    }


    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        // Set by onActivityStop, so coming back after the splash screen was fully hidden sends the
        // user on, subject to autoGoMain.
        if (mForceGoMain) {
            jumpToMainActivity();
        }
        //直接点击百度开屏广告跳转Deeplink 或外部浏览器时
        if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
            jumpToMainActivity();
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        super.onActivityStop(activity);
        mForceGoMain = true;
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);
        // Read by the deferred-jump checks in onAdDismiss and onActivityResume.
        onPaused = true;
    }
}
