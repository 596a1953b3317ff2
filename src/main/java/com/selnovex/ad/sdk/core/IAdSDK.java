package com.selnovex.ad.sdk.core;

/**
 * The ad SDK as its products and adapters see it.
 */
public interface IAdSDK {
    boolean isDebug();
}
