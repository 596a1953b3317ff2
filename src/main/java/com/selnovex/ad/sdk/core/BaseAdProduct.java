package com.selnovex.ad.sdk.core;

import android.content.Context;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdEventOptions;
import com.selnovex.ad.sdk.AdInitOptions;

import java.util.List;
import java.util.Map;

/**
 * An ad product: starts its ad service, hears the SDK's events and makes the adapter of each ad.
 */
public abstract class BaseAdProduct {
    protected Context context;
    protected IAdSDK adSdk;
    protected AdConfiguration adConfiguration;
    protected String userId;
    protected String channel;
    protected String subChannel;
    protected Map<String, Object> extensionData;

    public BaseAdProduct(Context context) {
        this.context = context;
    }

    public abstract int getProductId();

    public abstract String getProductName();

    public abstract boolean isJumpInitPermission();

    public abstract List<Integer> getSupportAdTypes();

    public abstract List<Integer> getSupportAdPlatforms();

    public abstract String[] getPermissions();

    /** Keeps the context and SDK and reads the options; the product then starts its service. */
    public boolean init(Context context, IAdSDK adSdk, AdInitOptions options) {
        this.context = context;
        this.adSdk = adSdk;
        this.adConfiguration = new AdConfiguration(options);
        if (options != null) {
            userId = options.getUserId();
            channel = options.getChannel();
            subChannel = options.getSubChannel();
            extensionData = options.getExtensionData();
        }
        return true;
    }

    public abstract void dispatchEvent(int eventCode, AdEventOptions eventOptions);

    /** The adapter of an ad of adData's type, or null for a type the product lacks. */
    public abstract <A extends AdAdapter> A createAdGenerator(Context context, String placementId, IAdSDK adSdk, AdDataOptions adData);
}
