/*
 * Walks through a game's use of the ad SDK in order: init with an app id, a key and a type-0
 * reward placement, a login event for a player, then load, a readiness check, show, and the
 * listener's events printed to standard output. Nothing is asserted; the printed lines are the
 * result.
 */
package com.selnovex.ad.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdEventOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.BaseAdListener;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.model.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * How a game uses the ad SDK: init, login, a reward video loaded, shown and its events printed.
 * Run it with: mvn -B test -Dtest=RewardVideoExample
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {
    @Test
    public void showRewardVideo() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdInitOptions options = new AdInitOptions("my-app-id", "my-app-key")
                .addAdData(new AdDataOptions(0, "my-reward-unit"));
        System.out.println("init: " + DFAdApi.getInstance().init(game, options));
        // The login event carries the player id player-1 through AdEventOptions.
        DFAdApi.getInstance().dispatchEvent(DFAdApi.EVENT_LOGIN, new AdEventOptions("player-1"));

        RewardedVideoAd ad = new RewardedVideoAd(game, "my-reward-unit", new Listener());
        ad.load();
        // Zero time runs only the tasks already due, which lets the load callback arrive before
        // ready is printed.
        run(Duration.ZERO);
        System.out.println("ready: " + ad.isReady());
        ad.show(game);
        // Five seconds of looper time let the video end, reward and close events arrive.
        run(Duration.ofSeconds(5));
    }

    /** Runs the main looper's tasks, letting the given time pass. */
    private static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Only the events it prints are overridden; the rest fall back to BaseAdListener.
     */
    static class Listener extends BaseAdListener implements IRewardAdListener {
        @Override
        public void onAdLoaded() {
            System.out.println("event: loaded");
        }

        @Override
        public void onAdLoadFailed(ErrorInfo error) {
            System.out.println("event: load failed " + error);
        }

        @Override
        public void onAdShow(AdInfo info) {
            // printAdInfo gives the shown ad's details as text.
            System.out.println("event: shown " + info.printAdInfo());
        }

        @Override
        public void onVideoPlayEnd(AdInfo info) {
            System.out.println("event: video ended");
        }

        @Override
        public void onVideoPlayFailed(AdInfo info, ErrorInfo error) {
            System.out.println("event: video failed " + error);
        }

        @Override
        public void onAdReward(AdInfo info) {
            System.out.println("event: reward");
        }

        @Override
        public void onAdClose(AdInfo info) {
            System.out.println("event: closed");
        }
    }
}
