/*
 * Records each ad callback as a short name, adding the error code to load failures, so that tests
 * can compare a whole sequence as one comma-joined string. It also builds the test Activity and
 * the init options the ad tests share.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.BaseAdListener;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.listener.ISplashAdListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A game's listener for every ad type: records the events by name. */
public class Events extends BaseAdListener implements IRewardAdListener, ISplashAdListener {
    /**
     * Tests clear it between scenarios within one test.
     */
    public final List<String> list = new ArrayList<>();

    public static Activity activity() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static AdInitOptions options() {
        // Registers reward-unit with ad type 0, the placement that the reward video tests and the
        // login preload use.
        return new AdInitOptions("app", "key").addAdData(new AdDataOptions(0, "reward-unit"));
    }

    @Override
    public String toString() {
        // An empty list gives an empty string, which tests compare against "".
        return String.join(",", list);
    }

    @Override
    public void onAdLoaded() {
        list.add("loaded");
    }

    @Override
    public void onAdLoadFailed(ErrorInfo error) {
        list.add("loadFailed:" + error.getErrCode());
    }

    @Override
    public void onAdShow(AdInfo info) {
        list.add("show");
    }

    @Override
    public void onAdShowFailed(AdInfo info, ErrorInfo error) {
        list.add("showFailed");
    }

    @Override
    public void onAdClose(AdInfo info) {
        list.add("close");
    }

    @Override
    public void onAdClicked(AdInfo info) {
        list.add("click");
    }

    @Override
    public void onVideoPlayEnd(AdInfo info) {
        list.add("videoEnd");
    }

    @Override
    public void onVideoPlayFailed(AdInfo info, ErrorInfo error) {
        list.add("videoFailed");
    }

    @Override
    public void onAdReward(AdInfo info) {
        list.add("reward");
    }

    @Override
    public void onAdLoadTimeout() {
        list.add("timeout");
    }

    @Override
    public void gotoMainActivity() {
        list.add("gotoMain");
    }
}
