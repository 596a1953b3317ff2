/*
 * Adapts GroMore rewarded video ads to the base standard adapter and turns reward verification
 * into onAdReward calls on an IRewardAdListener. Loading creates a GMRewardAd, attaches the
 * listener from getGMRewardedAdListener and calls loadRewardAd. loadRewardAd relays load results
 * and, for error code 20005, runs a show, reward and close sequence so the caller still receives a
 * reward. Display and destruction go to the SDK object held in gmAd.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.model.RewardedVideoAd;
import com.selnovex.ad.sdk.utils.Log;
import com.selnovex.ad.sdk.utils.ToastUtil;
import com.selnovex.ad.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class GromoreRewardVideoAdAdapter extends GromoreBaseStandardAdAdapter<RewardedVideoAd, GMRewardAd, GMAdSlotRewardVideo> {
    /**
     * Set from adProduct when that is a GromoreAdProduct and kept across later loads. It supplies
     * the permission list and the once-requested flag.
     */
    private GromoreAdProduct gromoreAdProduct = null;

    @Override
    public boolean isReady() {
        return gmAd != null && gmAd.isReady();
    }

    public GromoreRewardVideoAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions options) {
        super(context, placementId, adSDK, options);
    }

    @Override
    protected GMAdSlotRewardVideo getGMAdSlotConfig() {
        // Audio starts muted, and the surface view is used only when adSDK reports debug mode.
        return new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(userId)
                .setUseSurfaceView(adSDK.isDebug())
                .setOrientation(getOrientation())
                .build();
    }

    @Override
    protected GMRewardAd getGMAd(final Activity activity, final int adStatus, GMAdSlotRewardVideo gmAdSlotConfig) {
        if (adProduct != null && adProduct instanceof GromoreAdProduct) {
            gromoreAdProduct = (GromoreAdProduct) adProduct;
        }
        Log.d("JLSDK", "placementId:" + placementId);
        gmAd = new GMRewardAd(activity, placementId);
        gmAd.setRewardAdListener(getGMRewardedAdListener());

        // When required permissions are missing, the first pass sets the product's once-requested
        // flag. Every branch then loads the ad the same way.
        if (gromoreAdProduct != null && !Util.checkPermissions(context, gromoreAdProduct.getPermissions())) {
            if (!gromoreAdProduct.isOnceReqPermission()) {
                gromoreAdProduct.setOnceReqPermission(true);
                loadRewardAd(activity, adStatus, gmAdSlotConfig);
            } else {
                loadRewardAd(activity, adStatus, gmAdSlotConfig);
            }
        } else {
            loadRewardAd(activity, adStatus, gmAdSlotConfig);
        }

        return gmAd;
    }

    private void loadRewardAd(final Activity activity, final int adStatus, GMAdSlotRewardVideo gmAdSlotConfig) {
        // The slot config is rebuilt through getGMAdSlotConfig instead of taken from the
        // parameter, so the current userId and orientation are used.
        gmAd.loadAd(getGMAdSlotConfig(), new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // The failure is reported first, which resets status to 0 before any branch below
                // runs. A null error stops after that.
                onGMAdLoadFailed(adError);
                if (adError != null) {
                    if (adError.code == 20005) {
                        // 无广告返回时，仍按展示、发放奖励、关闭依次回调
                        onGMAdShow();
                        if (currentAdListener != null && currentAdListener instanceof IRewardAdListener) {
                            AdInfo.Builder infoBuilder = new AdInfo.Builder();
                            // The reward info is built from fixed values: refresh false, the ad
                            // type or -1 when ad is null, the GROMORE product name, network firm
                            // id 1, empty placement ids and output, and an eCPM of 1.0.
                            infoBuilder.setRefresh(false)
                                .setTypeId(ad == null?-1:ad.getType())
                                .setAdProductName(EAdProduct.GROMORE.name)
                                .setNetworkFirmId(1)
                                .setNetworkPlacementId("")
                                .setEcpm(1d)
                                .setPlacementId("")
                                .setOutputInfo("");
                            AdInfo adInfo = infoBuilder.build();
                            // 执行奖励信息
                            ((IRewardAdListener) currentAdListener).onAdReward(adInfo);
                        }
                        onGMAdClosed();
                        ToastUtil.toastShow(activity, "无广告返回，请稍后重试");
                    } else {
                        // Any other code shows a generic toast and logs the code with the SDK's
                        // message for it.
                        ToastUtil.toastShow(activity, "请求广告错误，请检查");
                        Log.i("onRewardVideoLoadFail，code:" + adError.code + ",msg:" + AdError.getMessage(adError.code));
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                Log.d("DFADAPTER_DEBUG", "onRewardVideoAdLoad");
                onGMAdLoad();
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("DFADAPTER_DEBUG", "onRewardVideoCached");
                onGMAdCached(activity);
            }
        });
    }

    @Override
    protected void showAd(Activity activity, String scenario) {
        if (TextUtils.isEmpty(scenario)) {
            gmAd.showRewardAd(activity);
        } else {
            //创建map，存入扩展参数
            Map<TTAdConstant.GroMoreExtraKey, Object> mGMExtraObject = new HashMap<>();
            //设置场景id
            mGMExtraObject.put(TTAdConstant.GroMoreExtraKey.RIT_SCENES, GMAdConstant.GroMoreRitScenes.HOME_OPEN_BONUS);
            //自定场景值
            mGMExtraObject.put(TTAdConstant.GroMoreExtraKey.CUSTOMIZE_RIT_SCENES, scenario);
            gmAd.showRewardAd(activity, mGMExtraObject);
        }
    }

    @Override
    protected void destroyAd() {
        gmAd.destroy();
    }

    private GMRewardedAdListener getGMRewardedAdListener() {
        return new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                onGMAdShow();
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                onGMAdShowFailed(adError);
            }

            /**
             * 视频播放 点击回调
             */
            @Override
            public void onRewardClick() {
                onGMAdClicked();
             }

            /**
             * 视频播放 关闭回调
             **/
            @Override
            public void onRewardedAdClosed() {
                onGMAdClosed();
            }

            /**
             * 视频播放 播放完毕回调
             **/
            @Override
            public void onVideoComplete() {
                onGMAdVideoComplete();
              }

            /**
             * 视频播放 播放失败回调
             **/
            @Override
            public void onVideoError() {
                onGMAdVideoError();
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // A null reward item triggers no reward at all. Otherwise the reward is sent with
                // the info built in onGMAdShow.
                if (rewardItem != null) {
                    Map<String, Object> customData = rewardItem.getCustomData();
                    if (customData != null) {
                        // customData is only used for logging; the transaction id is logged for
                        // one matching network name.
                        String adnName = (String) customData.get("adnName");
                        if ("gdt".equals(adnName)) {
                            Log.d("DFADAPTER_DEBUG", "rewardItem gdt: "+ customData.get("transId"));
                        }
                    }
                    Log.w("DFADAPTER_DEBUG", String.format("rewardName: %s, rewardVerify: %s ,amount: %s",
                            rewardItem.getRewardName(), rewardItem.rewardVerify(), rewardItem.getAmount()));

                    // Rewards go only to currentAdListener, and only when it implements
                    // IRewardAdListener; adListener is not told.
                    if (currentAdListener != null && currentAdListener instanceof IRewardAdListener) {
                        ((IRewardAdListener) currentAdListener).onAdReward(getCurrentAdInfo());
                    }
                }
            }

            // Skipping is not relayed to any listener.
            @Override
            public void onSkippedVideo() {
            }
        };
    }
}
