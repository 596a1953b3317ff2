/*
 * Registers the GroMore mediation SDK as an ad product. init resolves the app id and key through
 * adConfiguration, builds a GMAdConfig with segment user info, and initializes GMMediationAdSdk. A
 * login event stores the user id and, three seconds later, tries to preload one rewarded video
 * placement; isPreload makes sure the preload request is issued at most once per instance.
 * createAdGenerator turns an ad type code into the matching Gromore adapter and gives it the
 * stored user id and this product.
 */
package com.selnovex.ad.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPreloadRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.core.BaseAdProduct;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GromoreAdProduct extends BaseAdProduct {
    /**
     * Built lazily on first call and the same ArrayList is returned afterwards, so a caller that
     * modifies it changes what every later call sees.
     */
    private List<Integer> supports;
    /**
     * Set only after a preload request has been issued and never cleared here, so later login
     * events cannot trigger a second preload.
     */
    private boolean isPreload;

    public GromoreAdProduct(Context context) {
        super(context);
    }

    @Override
    public final int getProductId() {
        return EAdProduct.GROMORE.id;
    }

    @Override
    public String getProductName() {
        return EAdProduct.GROMORE.name;
    }

    private boolean isOnceReqPermission;

    public boolean isOnceReqPermission() {
        return isOnceReqPermission;
    }

    public void setOnceReqPermission(boolean onceReqPermission) {
        isOnceReqPermission = onceReqPermission;
    }

    @Override
    public boolean isJumpInitPermission() {
        return true;
    }

    @Override
    public List<Integer> getSupportAdTypes() {
        // Type codes 0, 1, 2, 3 and 5 are exactly the cases createAdGenerator handles; code 4 is
        // absent from both places.
        if (supports == null) {
            supports = new ArrayList<>();
            supports.add(0);
            supports.add(1);
            supports.add(2);
            supports.add(3);
            supports.add(5);
        }

        return supports;
    }

    @Override
    public List<Integer> getSupportAdPlatforms() {
        // Arrays.asList gives a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException; a new list is built on each call.
        return Arrays.asList(
                102,
                104,
                105
        );
    }

    @Override
    public String[] getPermissions() {
        // A new array is returned on each call, so callers may modify it freely.
        return new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
    }

    @Override
    public boolean init(Context context, IAdSDK adSdk, AdInitOptions options) {
        // The base initialization runs before adConfiguration is read below.
        super.init(context, adSdk, options);

        // The option's app id and key are passed through, or empty strings when no options were
        // given.
        String appid = adConfiguration.getAppId(options == null ? "" : options.getAdAppId());
        String appKey = adConfiguration.getAppKey(options == null ? "" : options.getAdAppKey());

        boolean result = true;
        // If either value is empty the SDK is not initialized and false is returned; otherwise
        // true is returned right after initialize, without waiting for the SDK to report a result.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)) {
            Log.e("The appId or appKey is empty");
            result = false;
        } else {
            // Segment info is captured now, so a user id that arrives later through a login event
            // is not part of it.
            GMConfigUserInfoForSegment customData = getCustomData();

            // Debug mode is always on in this build of the config.
            GMAdConfig adConfig = new GMAdConfig.Builder()
                    .setAppId(appid)
                    .setAppName(appKey)
                    .setDebug(true)
                    .setConfigUserInfoForSegment(customData).build();

            GMMediationAdSdk.initialize(context, adConfig);
        }

        return result;
    }

    @Override
    public void dispatchEvent(int eventCode, AdEventOptions eventOptions) {
        // Only the login event is handled; any other code is ignored.
        switch (eventCode) {
            case DFAdApi.EVENT_LOGIN:
                Log.i("AdProduct EVENT_LOGIN");

                // The stored user id is replaced only by a non-empty one, so an empty login keeps
                // the earlier id.
                if (eventOptions != null && !TextUtils.isEmpty(eventOptions.getUserId())) {
                    this.userId = eventOptions.getUserId();
                }

                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one. Every login posts another delayed preload, but
                // isPreload turns the later ones into no-ops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preloadAd();
                    }
                }, 3000);

                break;
        }
    }

    /**
     * 预加载激励视频广告
     */
    private void preloadAd() {
        // Reads the placement id configured for ad type 0 (rewarded video), falling back to an
        // empty string.
        String rewardId = adConfiguration.getAdDataValue(0, "placementId", "");

        // In the first two branches isPreload stays false, so a later login can retry once the
        // activity, placement id and user id are all present.
        if (DFAdApi.getInstance().getMainActivity() == null) {
            Log.i("preloadAd: mainActivity null");
        } else if (TextUtils.isEmpty(rewardId) || TextUtils.isEmpty(userId)) {
            Log.i("preloadAd: rewardId:" + rewardId + ", userId:" + userId);
        } else if (!isPreload) {
            Log.i("preloadAd:" + rewardId);

            Configuration mConfiguration = DFAdApi.getInstance().getMainActivity().getResources().getConfiguration();
            // A landscape activity gives orientation 2, a portrait one gives 1.
            boolean isPort = mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT;
            // 1：竖屏，2：横屏
            int orientation = isPort ? 1 : 2;

            GMAdSlotRewardVideo adSlotVideo = new GMAdSlotRewardVideo.Builder()
                    .setMuted(true)
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setUserID(userId)
                    .setUseSurfaceView(true)
                    .setOrientation(orientation)
                    .build();
            List<String> rewardVideoPrimeRitList = new ArrayList<>();
            rewardVideoPrimeRitList.add(rewardId);
            GMPreloadRequestInfo rewardPreloadRequestInfo = new GMPreloadRequestInfo(adSlotVideo, rewardVideoPrimeRitList);
            List<GMPreloadRequestInfo> preloadRequestInfoList = new ArrayList<>();
            preloadRequestInfoList.add(rewardPreloadRequestInfo);

            // isPreload is set after this call whatever its outcome, so a preload that fails
            // inside the SDK is not retried.
            GMMediationAdSdk.preload(DFAdApi.getInstance().getMainActivity(), preloadRequestInfoList, 2, 2);

            isPreload = true;
        }
    }

    /**
     * 构建 msdk 流量分组使用的用户信息
     */
    private GMConfigUserInfoForSegment getCustomData() {
        GMConfigUserInfoForSegment customData = new GMConfigUserInfoForSegment();
        // Each value is converted with String.valueOf, so a null value becomes the text "null".
        if (extensionData != null && !extensionData.isEmpty()) {
            Map<String, String> customMap = new HashMap<>();
            for (String key : extensionData.keySet()) {
                Object value = extensionData.get(key);
                customMap.put(key, String.valueOf(value));
            }
            customData.setCustomInfos(customMap);
        }

        // Each of the three fields is set only when non-empty, which leaves the SDK defaults in
        // place otherwise.
        if (!TextUtils.isEmpty(userId)) {
            customData.setUserId(userId);
        }
        if (!TextUtils.isEmpty(channel)) {
            customData.setChannel(channel);
        }
        if (!TextUtils.isEmpty(subChannel)) {
            customData.setSubChannel(subChannel);
        }

        return customData;
    }

    @Override
    public <A extends AdAdapter> A createAdGenerator(Context context, String placementId, IAdSDK adSdk, AdDataOptions adData) {
        A adapter = null;
        // A type outside 0, 1, 2, 3 and 5 leaves adapter null, and null is returned to the caller.
        switch (adData.getType()) {
            case 0:
                // The unchecked cast means a caller that expects a different adapter type gets a
                // ClassCastException at its own assignment.
                adapter = (A) new GromoreRewardVideoAdAdapter(context, placementId, adSdk, adData);
                break;
            case 1:
                adapter = (A) new GromoreInterstitialAdAdapter(context, placementId, adSdk, adData);
                break;
            case 2:
                adapter = (A) new GromoreBannerAdAdapter(context, placementId, adSdk, adData);
                break;
            case 3:
                adapter = (A) new GromoreSplashAdAdapter(context, placementId, adSdk, adData);
                break;
            case 5:
                adapter = (A) new GromoreFullVideoAdAdapter(context, placementId, adSdk, adData);
                break;
        }

        if (adapter != null) {
            // The user id comes from the product's login id.
            adapter.setUserId(this.userId);
            adapter.setAdProduct(this);
        }

        return adapter;
    }
}
