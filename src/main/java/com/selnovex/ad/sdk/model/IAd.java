package com.selnovex.ad.sdk.model;

/**
 * An ad as its adapter sees it: its type and the progress shown while it loads to show at once.
 */
public interface IAd {
    int getType();

    void showProgress();

    void hideProgress();
}
