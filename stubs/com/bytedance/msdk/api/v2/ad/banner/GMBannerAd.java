/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/**
 * The banner's view is a plain view with a close view inside: it reports shown once it is
 * attached to a window (a show failure when the ad can't show), a click, and closed from its close
 * view.
 */
public class GMBannerAd extends TTLoadBase {
    private GMBannerAdListener listener;
    private View bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
        load(callback::onAdLoaded, null, callback::onAdFailedToLoad);
    }

    public View getBannerView() {
        if (!isReady()) {
            return null;
        }
        if (bannerView == null) {
            FrameLayout view = new FrameLayout(activity);
            view.setOnClickListener(v -> listener.onAdClicked());
            View close = new View(activity);
            close.setOnClickListener(v -> listener.onAdClosed());
            view.addView(close, new FrameLayout.LayoutParams(48, 48));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    post(() -> {
                        if (canShow(activity)) {
                            listener.onAdShow();
                        } else {
                            fail(listener::onAdShowFail, AdError.ERROR_CODE_SHOW_FAIL);
                        }
                    }, 0);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            bannerView = view;
        }
        return bannerView;
    }
}
