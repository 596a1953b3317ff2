package com.selnovex.ad.sdk.core;

import android.text.TextUtils;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdInitOptions;

/**
 * The ad product's configuration, read from the init options.
 */
public class AdConfiguration {
    private final AdInitOptions options;

    public AdConfiguration(AdInitOptions options) {
        this.options = options;
    }

    public String getAppId(String fallback) {
        return or(options == null ? null : options.getAdAppId(), fallback);
    }

    public String getAppKey(String fallback) {
        return or(options == null ? null : options.getAdAppKey(), fallback);
    }

    /** The value of the key in the ad data of that type, or the default. */
    public String getAdDataValue(int type, String key, String defaultValue) {
        AdDataOptions data = options == null ? null : options.getAdData(type);
        return or(data == null ? null : data.get(key), defaultValue);
    }

    private static String or(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
