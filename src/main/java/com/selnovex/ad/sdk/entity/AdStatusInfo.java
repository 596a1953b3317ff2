package com.selnovex.ad.sdk.entity;

/**
 * An ad's state: whether it is loading, whether it is ready to show, and the ad shown last.
 */
public class AdStatusInfo {
    private final boolean loading;
    private final boolean ready;
    private final AdInfo adInfo;

    public AdStatusInfo(boolean loading, boolean ready, AdInfo.Builder builder) {
        this.loading = loading;
        this.ready = ready;
        this.adInfo = builder == null ? null : builder.build();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
