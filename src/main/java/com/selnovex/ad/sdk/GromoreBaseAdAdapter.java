/*
 * Provides the shared base for GroMore adapters: the SDK ad object, user id, size and eCPM info,
 * plus forwarding of listener events. gromoreAdListener forwards each event to currentAdListener
 * only when one is set. initAd either continues at once or registers a config callback whose
 * arrival triggers load. The helpers turn GMAdEcpmInfo and AdError into this SDK's AdInfo,
 * AdStatusInfo and ErrorInfo. onActivityDestroy removes the config callback when it may have been
 * registered.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.selnovex.ad.sdk.core.AbsAdAdapter;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.BaseAdListener;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;
import com.selnovex.ad.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

abstract class GromoreBaseAdAdapter<T extends IAd, A extends TTLoadBase> extends AbsAdAdapter<T> {
    protected A gmAd;
    protected String userId;

    /**
     * This is what isInited reports; every branch of initAd sets it to true.
     */
    private boolean isRegisterConfig = false;
    /**
     * Defaults to true; subclasses switch it off to skip waiting for the SDK config, and it also
     * decides whether onActivityDestroy unregisters the callback.
     */
    private boolean needLoadSetting = true;
    /**
     * Both stay null until something assigns them, and while null checkStatus and
     * checkValidAdCaches return null.
     */
    protected List<GMAdEcpmInfo> gmAdEcpmInfos;
    protected GMAdEcpmInfo currentAdInfo;

    protected int adWidth;
    protected int adHeight;

    public GromoreBaseAdAdapter(Context context, String placementId, IAdSDK adSdk, AdDataOptions adData) {
        super(context, placementId, adSdk, adData);

        // Every adapter starts in status 0, the same status the banner returns to after a show
        // failure.
        changeAdStatus(0);
    }

    // 1：竖屏，2：横屏
    protected int getOrientation() {
        // Any extra orientation other than 2 becomes 1; for example 0 gives 1, and a missing extra
        // param also gives 1.
        return adExtraParam != null ? (adExtraParam.getOrientation() == 2 ? 2 : 1) : 1;
    }

    protected void setNeedLoadSetting(boolean need) {
        needLoadSetting = need;
    }

    private IAdListener gromoreAdListener = new BaseAdListener() {
        @Override
        public void onAdLoaded() {
            if (currentAdListener != null) {
                currentAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(ErrorInfo error) {
            if (currentAdListener != null) {
                currentAdListener.onAdLoadFailed(error);
            }
        }

        @Override
        public void onAdShow(AdInfo info) {
            if (currentAdListener != null) {
                currentAdListener.onAdShow(info);
            }
        }

        @Override
        public void onAdShowFailed(AdInfo info, ErrorInfo error) {
            if (currentAdListener != null) {
                currentAdListener.onAdShowFailed(info, error);
            }
        }

        @Override
        public void onAdClose(AdInfo info) {
            if (currentAdListener != null) {
                currentAdListener.onAdClose(info);
            }
        }

        @Override
        public void onAdClicked(AdInfo info) {
            // The click is logged before it is forwarded.
            Log.d("onClicked AD:" + info.printAdInfo());

            if (currentAdListener != null) {
                currentAdListener.onAdClicked(info);
            }
        }

        @Override
        public void onDeeplinkCallback(boolean isButtonClick, AdInfo info) {
            if (currentAdListener != null) {
                currentAdListener.onDeeplinkCallback(isButtonClick, info);
            }
        }
    };

    @Override
    protected final IAdListener getOwnerAdListener() {
        return gromoreAdListener;
    }

    private GMSettingConfigCallback settingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // config 配置加载完成后再加载广告
            load();
        }
    };

    @Override
    public final void initAd() {
        // onPostInit runs right away in all three branches, even when the config is still being
        // fetched and load will only come later through the callback.
        if (!needLoadSetting) {
            isRegisterConfig = true;
            onPostInit();
        } else {
            if (GMMediationAdSdk.configLoadSuccess()) {
                Log.e("DFADAPTER_DEBUG", "load ad 当前config配置存在，直接加载广告");
                isRegisterConfig = true;
                onPostInit();
            } else {
                Log.e("DFADAPTER_DEBUG", "load ad 当前config配置不存在，正在请求config配置....");
                isRegisterConfig = true;

                // 注册 config 回调，配置拉取完成后在回调中加载广告
                GMMediationAdSdk.registerConfigCallback(settingConfigCallback);
                onPostInit();
            }
        }
    }

    protected void onPostInit() {
    }

    /**
     * Returns null when no ad object exists; otherwise it copies the platform id, rit id and
     * pre-eCPM from the ad.
     */
    protected GMAdEcpmInfo createAdInfo() {
        GMAdEcpmInfo info = null;

        if (gmAd != null) {
            info = new GMAdEcpmInfo();
            info.setAdNetworkPlatformId(gmAd.getAdNetworkPlatformId());
            info.setAdNetworkRitId(gmAd.getAdNetworkRitId());
            info.setPreEcpm(gmAd.getPreEcpm());
        }
        return info;
    }

    @Override
    public boolean isInited() {
        return isRegisterConfig;
    }

    @Override
    public void setUserId(String userId) {
        Log.d("current userId = " + userId);
        this.userId = userId;
    }

    @Override
    public void setUserCustomData(String customData) {
    }

    @Override
    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
        Log.d("DFADAPTER_DEBUG", "setAdWidth = " + adWidth);
    }

    @Override
    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
        Log.d("DFADAPTER_DEBUG", "setAdHeight = " + adHeight);
    }

    @Override
    public AdStatusInfo checkStatus() {

        return currentAdInfo == null ? null : gmStatusInfo2AdStatusInfo(currentAdInfo);
    }

    @Override
    public List<AdInfo> checkValidAdCaches() {
        return gmAdEcpmInfos == null ? null : gmInfoList2AdInfoList(gmAdEcpmInfos);
    }

    protected ErrorInfo gmError2ErrorInfo(AdError gmError) {
        // The numeric code becomes a string, and the full error text goes into the output message.
        return new ErrorInfo.Builder()
                .setErrCode(String.valueOf(gmError.code))
                .setErrMsg(gmError.message)
                .setOutputErrorMsg(gmError.toString())
                .build();
    }

    protected AdStatusInfo gmStatusInfo2AdStatusInfo(GMAdEcpmInfo gmAdEcpmInfo) {
        // The first flag is always false here; readiness comes from the subclass's isReady.
        return new AdStatusInfo(false, isReady(), createAdInfoBuilder(gmAdEcpmInfo));
    }

    protected AdInfo.Builder createAdInfoBuilder(int platformId, String ritId, String preEcpm, boolean isCache) {
        // Wraps the raw values in a GMAdEcpmInfo so both overloads share the single mapping below.
        GMAdEcpmInfo info = new GMAdEcpmInfo();
        info.setAdNetworkPlatformId(platformId);
        info.setAdNetworkRitId(ritId);
        info.setPreEcpm(preEcpm);

        return createAdInfoBuilder(info);
    }

    /**
     * A null list gives null and an empty list gives an empty list, and the original order is
     * kept.
     */
    protected List<AdInfo> gmInfoList2AdInfoList(List<GMAdEcpmInfo> list) {
        List<AdInfo> result = null;
        if (list != null) {
            result = new ArrayList<>();

            AdInfo info;
            for (GMAdEcpmInfo gmAdEcpmInfo : list) {
                info = createAdInfoBuilder(gmAdEcpmInfo).build();
                result.add(info);
            }
        }

        return result;
    }

    protected AdInfo getCurrentAdInfo() {
        return currentAdInfo == null ? null : createAdInfoBuilder(currentAdInfo).build();
    }

    protected AdInfo.Builder createAdInfoBuilder(GMAdEcpmInfo gmAdEcpmInfo) {
        AdInfo.Builder builder = new AdInfo.Builder();

        // A null info gives an empty builder. The type is -1 when no ad model is set, and the eCPM
        // string is parsed with 0 passed as the fallback.
        if (gmAdEcpmInfo != null) {
            builder.setRefresh(false)
                    .setTypeId(ad == null ? -1 : ad.getType())
                    .setAdProductName(EAdProduct.GROMORE.name)
                    .setNetworkFirmId(gmAdEcpmInfo.getAdNetworkPlatformId()).setNetworkPlacementId(gmAdEcpmInfo.getAdNetworkRitId())
                    .setEcpm(StringUtils.string2Num(gmAdEcpmInfo.getPreEcpm(), 0d).doubleValue()).setPlacementId(placementId).setOutputInfo(gmAdEcpmInfo.toString());
        }
        return builder;
    }

    @Override
    public void load(Context context) {
        // The context argument is ignored; the base load is used.
        load();
    }

    @Override
    public void show(Activity activity) {
        // Shows with no scenario.
        show(activity, null);
    }

    @Override
    protected boolean checkAdStatus() {
        // The base check must pass first; a passing check is still rejected while the current
        // status is 5.
        boolean result = super.checkAdStatus();
        if (result) {
            // 5：广告正在展示
            if (getCurrentStatus() == 5) {
                Log.d("DFADAPTER_DEBUG", "current ad is showing");
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // The callback is unregistered only when needLoadSetting is true, since that is the only
        // mode in which initAd can register it; destroy then runs for every adapter.
        if (needLoadSetting) {
            GMMediationAdSdk.unregisterConfigCallback(settingConfigCallback);
        }
        destroy();
    }
}
