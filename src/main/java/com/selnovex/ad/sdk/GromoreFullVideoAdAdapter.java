/*
 * Adapts GroMore full-screen video ads to the base standard adapter. It builds a slot config from
 * the user id and orientation, creates and loads a GMFullVideoAd, and maps each SDK callback onto
 * the base onGMAd handlers. The base owns the status and listener notification; this class only
 * translates events and calls the SDK's show and destroy.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.model.FullVideoAd;

import java.util.HashMap;
import java.util.Map;

public class GromoreFullVideoAdAdapter extends GromoreBaseStandardAdAdapter<FullVideoAd, GMFullVideoAd, GMAdSlotFullVideo> {

    public GromoreFullVideoAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions options) {
        super(context, placementId, adSDK, options);
    }

    @Override
    protected GMAdSlotFullVideo getGMAdSlotConfig() {
        // userId and getOrientation() are read when onPostInit stores this config. Later changes
        // to them do not reach loads that reuse the stored config.
        return new GMAdSlotFullVideo.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setUserID(userId) //用户id,必传参数
                .setOrientation(getOrientation()) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
    }

    @Override
    protected GMFullVideoAd getGMAd(final Activity activity, final int adStatus, GMAdSlotFullVideo gmAdSlotConfig) {
        // A new SDK object is created on every load and stored in gmAd before any callback can
        // fire, since the callbacks and showAd all work through that field.
        gmAd = new GMFullVideoAd(activity, placementId);

        gmAd.setFullVideoAdListener(new GMFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                onGMAdShow();
            }

            @Override
            public void onFullVideoAdShowFail(@NonNull AdError adError) {
                onGMAdShowFailed(adError);
            }

            @Override
            public void onFullVideoAdClick() {
                onGMAdClicked();
            }

            @Override
            public void onFullVideoAdClosed() {
                onGMAdClosed();
            }

            @Override
            public void onVideoComplete() {
                onGMAdVideoComplete();
            }

            @Override
            public void onVideoError() {
                onGMAdVideoError();
            }

            // Skip and reward-verify events are not passed to any listener for this ad type.
            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {

            }
        });

        // The captured activity is the one passed to createGMAd. onFullVideoCached uses it for the
        // automatic show after a load triggered by show().
        gmAd.loadAd(gmAdSlotConfig, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(@NonNull AdError adError) {
                onGMAdLoadFailed(adError);
            }

            @Override
            public void onFullVideoAdLoad() {
                onGMAdLoad();
            }

            @Override
            public void onFullVideoCached() {
                onGMAdCached(activity);
            }
        });

        return gmAd;
    }

    @Override
    protected void showAd(final Activity activity, final String scenario) {
        // A null or empty scenario uses the plain overload. Otherwise the fixed scene constant is
        // always sent together with the caller's custom value.
        if (TextUtils.isEmpty(scenario)) {
            gmAd.showFullAd(activity);
        } else {
            //创建map，存入扩展参数
            Map<TTAdConstant.GroMoreExtraKey, Object> mGMExtraObject = new HashMap<>();
            //设置场景id
            mGMExtraObject.put(TTAdConstant.GroMoreExtraKey.RIT_SCENES, GMAdConstant.GroMoreRitScenes.HOME_OPEN_BONUS);
            //自定场景值
            mGMExtraObject.put(TTAdConstant.GroMoreExtraKey.CUSTOMIZE_RIT_SCENES, scenario);
            gmAd.showFullAd(activity, mGMExtraObject);
        }
    }

    @Override
    protected void destroyAd() {
        gmAd.destroy();
    }

    @Override
    public boolean isReady() {
        // False before the first load, because gmAd is only assigned inside getGMAd.
        return gmAd != null && gmAd.isReady();
    }
}
