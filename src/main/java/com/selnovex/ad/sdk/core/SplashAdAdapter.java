package com.selnovex.ad.sdk.core;

public interface SplashAdAdapter extends AdAdapter {
    /** Whether a dismissed, failed or timed-out splash goes on to the main activity. */
    void setAutoGoMain(boolean isAutoGoMain);
}
