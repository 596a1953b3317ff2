package com.selnovex.ad.sdk.listener;

/**
 * The events of a splash: a load timeout, and the time to go to the game's main activity.
 */
public interface ISplashAdListener extends IAdListener {
    void onAdLoadTimeout();

    void gotoMainActivity();
}
