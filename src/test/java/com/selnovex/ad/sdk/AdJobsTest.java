/*
 * Runs each ad job end to end under Robolectric: init, the login-driven preload, and load, show,
 * click and close for reward video, interstitial, full video, banner and splash ads. Every test
 * starts from a fresh Activity and a successful init. Listener calls are recorded in the test's
 * Events list, and idle advances the main looper's clock so timed ad steps run. The static helpers
 * idle, clickLatestAd and logs are also used by AdRulesTest.
 */
package com.selnovex.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.model.BannerAd;
import com.selnovex.ad.sdk.model.FullVideoAd;
import com.selnovex.ad.sdk.model.InterstitialAd;
import com.selnovex.ad.sdk.model.RewardedVideoAd;
import com.selnovex.ad.sdk.model.SplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Each job as a game runs it: through DFAdApi and the ad models. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty event
     * list.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        activity = Events.activity();
        assertTrue(DFAdApi.getInstance().init(activity, Events.options()));
    }

    static void idle(long seconds) {
        // Runs due main-looper tasks while advancing its clock by the given seconds; idle(0) only
        // runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void clickLatestAd() {
        // Clicks the first view in the content of the most recently shown dialog, which is where
        // these tests expect the interstitial or full video ad.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
    }

    static long logs(String msg) {
        // Counts log entries whose message equals msg exactly, so a message with different spacing
        // or extra text is not counted.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void initNeedsAppIdAndKey() {
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        // An empty app id or a null key makes init fail.
        assertFalse(DFAdApi.getInstance().init(activity, new AdInitOptions("", "key")));
        assertFalse(DFAdApi.getInstance().init(activity, new AdInitOptions("app", null)));
    }

    @Test
    public void loginPreloadsRewardVideoOnce() {
        DFAdApi.getInstance().dispatchEvent(DFAdApi.EVENT_LOGIN, null);
        // The preload log appears within three seconds of the first login, with a null user id
        // because no event options were given.
        idle(3);
        assertEquals(1, logs("preloadAd: rewardId:reward-unit, userId:null"));
        DFAdApi.getInstance().dispatchEvent(DFAdApi.EVENT_LOGIN, new AdEventOptions("u1"));
        // After the login with user u1, the preload is not yet logged at two seconds but is at
        // three.
        idle(2);
        assertEquals(0, logs("preloadAd:reward-unit"));
        idle(1);
        assertEquals(1, logs("preloadAd:reward-unit"));
        DFAdApi.getInstance().dispatchEvent(DFAdApi.EVENT_LOGIN, new AdEventOptions("u1"));
        // A second login with the same user logs no further preload, so the count stays at one.
        idle(3);
        assertEquals(1, logs("preloadAd:reward-unit"));
    }

    @Test
    public void rewardVideoLoadsAndShows() {
        RewardedVideoAd ad = new RewardedVideoAd(activity, "reward-unit", events);
        ad.load();
        idle(0);
        assertTrue(ad.isReady());
        ad.show(activity);
        idle(5);
        // Five seconds of looper time let the shown video end, grant the reward and close.
        assertEquals("loaded,show,videoEnd,reward,close", events.toString());
    }

    @Test
    public void interstitialAndFullVideoShowClickAndClose() {
        InterstitialAd interstitial = new InterstitialAd(activity, "inter-unit", events);
        interstitial.load();
        idle(0);
        assertTrue(interstitial.isReady());
        interstitial.show(activity);
        idle(0);
        clickLatestAd();
        idle(5);
        // Once closed, the interstitial is no longer ready until it is loaded again.
        assertFalse(interstitial.isReady());
        assertEquals("loaded,show,click,close", events.toString());

        // show without an earlier load still loads first, so each run starts with loaded; the null
        // and the named scenario give the same events.
        for (String scenario : new String[]{null, "level-end"}) {
            events.list.clear();
            FullVideoAd video = new FullVideoAd(activity, "video-unit", events);
            video.show(activity, scenario);
            idle(0);
            clickLatestAd();
            idle(5);
            assertEquals("loaded,show,click,videoEnd,close", events.toString());
        }
    }

    @Test
    public void bannerShowsInContainerAndCloseRemovesIt() {
        FrameLayout container = new FrameLayout(activity);
        BannerAd banner = new BannerAd(activity, "banner-unit", container, events);
        banner.show(activity);
        idle(0);
        assertEquals(1, container.getChildCount());
        ViewGroup bannerView = (ViewGroup) container.getChildAt(0);
        bannerView.performClick();
        // A click on the banner itself reports click; a click on its first child closes it and
        // removes it from the container.
        bannerView.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals("loaded,show,click,close", events.toString());
    }

    @Test
    public void splashShowsThenGoesToMain() {
        FrameLayout container = new FrameLayout(activity);
        SplashAd splash = new SplashAd(activity, "splash-unit", container, events);
        splash.show(activity);
        idle(0);
        assertEquals(1, container.getChildCount());
        idle(5);
        assertEquals(0, container.getChildCount());
        assertEquals("loaded,show,close,gotoMain", events.toString());

        // the activity left and came back: the splash goes on to the main activity
        DFAdApi.getInstance().onStop(activity);
        DFAdApi.getInstance().onResume(activity);
        // onResume after onStop reports gotoMain again, so the list gains a second entry.
        assertEquals("loaded,show,close,gotoMain,gotoMain", events.toString());
    }

    @Test
    public void statusAndCachesAfterLoad() {
        InterstitialAd ad = new InterstitialAd(activity, "inter-unit", events);
        ad.load();
        idle(0);
        // Before any show, checkStatus returns null while one valid cache is listed for the loaded
        // placement, with type id 1.
        assertNull(ad.checkStatus());
        List<AdInfo> caches = ad.checkValidAdCaches();
        assertEquals(1, caches.size());
        assertEquals("inter-unit", caches.get(0).getPlacementId());
        assertEquals(1, caches.get(0).getTypeId());
        ad.show(activity);
        idle(0);
        // After show, the status carries the shown ad's info and is no longer ready.
        assertTrue(ad.checkStatus().getAdInfo().printAdInfo().contains("GroMore"));
        assertFalse(ad.checkStatus().isReady());
    }
}
