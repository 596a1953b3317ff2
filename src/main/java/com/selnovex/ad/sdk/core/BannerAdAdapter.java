/*
 * Adds the one call that BannerAd.removeBanner casts its adapter to and forwards.
 */
package com.selnovex.ad.sdk.core;

public interface BannerAdAdapter extends AdAdapter {
    void removeBanner();
}
