/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in's ads share. A load answers on the main looper: a failure for an empty ad unit
 * id or a no-ad load, else an ad filled here (platform 0, no ecpm). A full-screen ad shows a plain
 * view in a dialog for SHOW_MILLIS, then ends.
 */
public abstract class TTLoadBase {
    public static final long SHOW_MILLIS = 5000;

    protected final Activity activity;
    protected final String adUnitId;
    protected boolean loaded;
    protected boolean destroyed;

    protected TTLoadBase(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    /** The ads this load filled: the one filled here. */
    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        List<GMAdEcpmInfo> list = new ArrayList<>();
        if (loaded) {
            GMAdEcpmInfo info = new GMAdEcpmInfo();
            info.setAdNetworkPlatformId(getAdNetworkPlatformId());
            info.setAdNetworkRitId(getAdNetworkRitId());
            info.setPreEcpm(getPreEcpm());
            list.add(info);
        }
        return list;
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    protected static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** Answers with onNoAd (when not null) instead of a no-ad AdError. */
    protected void load(final Runnable onLoad, final Runnable onNoAd, final Failure onFail) {
        final boolean noAd = GMMediationAdSdk.takeNextLoadNoAd();
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    fail(onFail, AdError.ERROR_CODE_AD_UNIT_ID_EMPTY);
                } else if (noAd && onNoAd != null) {
                    onNoAd.run();
                } else if (noAd) {
                    fail(onFail, AdError.ERROR_CODE_NO_AD);
                } else {
                    loaded = true;
                    onLoad.run();
                }
            }
        }, 0);
    }

    protected static void fail(Failure onFail, int code) {
        onFail.onFail(new AdError(code, AdError.getMessage(code)));
    }

    protected boolean canShow(Activity activity) {
        return isReady() && !activity.isFinishing();
    }

    /** Shows a full-screen ad: onShow, clicks on its view, then onEnd once it has shown. */
    protected void showScreen(Activity activity, final Runnable onShow, final Runnable onClick,
                              final Runnable onEnd, final Failure onFail) {
        if (!canShow(activity)) {
            post(new Runnable() {
                @Override
                public void run() {
                    fail(onFail, AdError.ERROR_CODE_SHOW_FAIL);
                }
            }, 0);
            return;
        }
        loaded = false;
        View view = new View(activity);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
        post(onShow, 0);
        post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                onEnd.run();
            }
        }, SHOW_MILLIS);
    }

    public interface Failure {
        void onFail(AdError error);
    }
}
