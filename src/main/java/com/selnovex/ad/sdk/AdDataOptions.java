package com.selnovex.ad.sdk;

import com.selnovex.ad.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad's data, as key and value: its type (0 reward video, 1 interstitial, 2 banner, 3 splash,
 * 5 full video), "placementId", "platformAd" (101..107), the splash network ids ("app_id",
 * "app_key", "unit_id", "placement_id", "slot_id") and the extra params "orientation"
 * (1 portrait, 2 landscape), "delayMillis" and "timeout".
 */
public class AdDataOptions {
    private final int type;
    private final Map<String, String> values = new HashMap<>();

    public AdDataOptions(int type, String placementId) {
        this.type = type;
        put("placementId", placementId);
    }

    public AdDataOptions put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }

    private int getInt(String key) {
        return StringUtils.string2Num(get(key), 0).intValue();
    }

    public int getType() {
        return type;
    }

    public String getPlacementId() {
        return get("placementId");
    }

    public int getPlatformAd() {
        return getInt("platformAd");
    }

    public String getSplashAppId() {
        return get("app_id");
    }

    public String getSplashAppKey() {
        return get("app_key");
    }

    public String getSplashUnitId() {
        return get("unit_id");
    }

    public String getSplashPlaceId() {
        return get("placement_id");
    }

    public String getSplashSlotId() {
        return get("slot_id");
    }

    public int getOrientation() {
        return getInt("orientation");
    }

    public int getDelayMillis() {
        return getInt("delayMillis");
    }

    public int getTimeout() {
        return getInt("timeout");
    }
}
