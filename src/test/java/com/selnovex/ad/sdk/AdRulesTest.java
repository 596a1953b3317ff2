/*
 * Checks the rules behind the ad jobs: the adapter status codes through load, show, close and
 * destroy, the error codes for a bad placement and for no fill, banner and splash failure paths,
 * the splash delay and timeout, which mediation request info each splash platform gets, and how
 * scene ids map to scenes. Tests share the AdJobsTest helpers for looper time and log counts, and
 * one test inits again with extra splash data.
 */
package com.selnovex.ad.sdk;

import static com.selnovex.ad.sdk.AdJobsTest.idle;
import static com.selnovex.ad.sdk.AdJobsTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.sigmob.SigmobNetworkRequestInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.selnovex.ad.sdk.core.AbsAdAdapter;
import com.selnovex.ad.sdk.model.BannerAd;
import com.selnovex.ad.sdk.model.InterstitialAd;
import com.selnovex.ad.sdk.model.RewardedVideoAd;
import com.selnovex.ad.sdk.model.SplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/** The rules the jobs rest on: status changes, load failures and no-fill, splash and banner paths. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Activity activity;
    private final Events events = new Events();

    @Before
    public void setUp() {
        activity = Events.activity();
        // The result is not checked here; AdJobsTest checks init itself.
        DFAdApi.getInstance().init(activity, Events.options());
    }

    @Test
    public void statusFollowsLoadShowAndClose() {
        RewardedVideoAd ad = new RewardedVideoAd(activity, "reward-unit", events);
        // The adapter is made directly so its status code can be read between steps.
        AbsAdAdapter<RewardedVideoAd> adapter = DFAdApi.getInstance().createAdAdapter(activity, ad, "reward-unit", events, null);
        adapter.load();
        assertTrue(adapter.isInited()); // the config had loaded already
        // 3 is read right after load, before the looper runs, and 4 once the load has finished; a
        // show while at 3 shows nothing.
        assertEquals(3, adapter.getCurrentStatus());
        adapter.show(activity); // still loading: no show
        idle(0);
        assertEquals(4, adapter.getCurrentStatus());
        assertEquals("loaded", events.toString());
        adapter.show(activity);
        idle(0);
        assertEquals(5, adapter.getCurrentStatus());
        adapter.show(activity); // showing: no second show
        idle(5);
        // 5 while showing and back to 0 after the ad closes; a show during 5 adds no events.
        assertEquals(0, adapter.getCurrentStatus());

        adapter.show(activity); // idle: loads, then shows at once
        // A show at 0 starts a load, giving 2, and the ad is shown as soon as that load completes.
        assertEquals(2, adapter.getCurrentStatus());
        idle(0);
        assertEquals(5, adapter.getCurrentStatus());
        idle(5);
        assertEquals("loaded,show,videoEnd,reward,close,loaded,show,videoEnd,reward,close", events.toString());

        adapter.load();
        idle(0);
        assertTrue(adapter.isReady());
        DFAdApi.getInstance().onDestroy(activity);
        assertFalse(adapter.isReady());
        // onDestroy of the activity drops the loaded ad, leaving it not ready and at status 0.
        assertEquals(0, adapter.getCurrentStatus());
    }

    @Test
    public void loadFailuresAndNoFill() {
        new RewardedVideoAd(activity, "", events).load();
        idle(0);
        // An empty placement id fails with 40001 and nothing is shown.
        assertEquals("loadFailed:40001", events.toString());

        events.list.clear();
        // setNextLoadNoAd makes the next load find no ad, which reports 20005.
        GMMediationAdSdk.setNextLoadNoAd();
        new InterstitialAd(activity, "inter-unit", events).show(activity);
        idle(5);
        assertEquals("loadFailed:20005", events.toString());

        // a reward video that finds no ad still reports shown, reward and closed
        events.list.clear();
        GMMediationAdSdk.setNextLoadNoAd();
        RewardedVideoAd ad = new RewardedVideoAd(activity, "reward-unit", events);
        ad.show(activity);
        idle(0);
        assertEquals("loadFailed:20005,show,reward,close", events.toString());
        // The following show loads normally, so the no-ad setting applied to one load only.
        ad.show(activity);
        idle(0);
        idle(5);
        assertEquals("loadFailed:20005,show,reward,close,loaded,show,videoEnd,reward,close", events.toString());
    }

    @Test
    public void bannerShowFailureReloads() {
        FrameLayout container = new FrameLayout(activity);
        BannerAd banner = new BannerAd(activity, "banner-unit", container, events);
        // The activity is finished before show, so the banner fails to show and loads again,
        // ending ready.
        activity.finish();
        banner.show(activity);
        idle(0);
        assertEquals("loaded,showFailed,loaded", events.toString());
        assertTrue(banner.isReady());
    }

    @Test
    public void splashFailureAndTimeoutGoToMain() {
        FrameLayout container = new FrameLayout(activity);
        new SplashAd(activity, "", container, events).show(activity);
        idle(0);
        // A failed splash load still goes on to the main activity.
        assertEquals("loadFailed:40001,gotoMain", events.toString());

        events.list.clear();
        GMMediationAdSdk.setNextLoadNoAd();
        new SplashAd(activity, "splash-unit", container, events).show(activity);
        // With no ad, nothing is reported for four seconds; at five the splash times out and goes
        // to main.
        idle(4);
        assertEquals("", events.toString());
        idle(1);
        assertEquals("timeout,gotoMain", events.toString());

        events.list.clear();
        SplashAd stay = new SplashAd(activity, "", container, events);
        // With automatic going to main turned off, a load failure reports only loadFailed.
        stay.setAutoGoMain(false);
        stay.show(activity);
        idle(0);
        assertEquals("loadFailed:40001", events.toString());
    }

    @Test
    public void splashDelayWaitsOnTheLooperNotTheThread() {
        DFAdApi.getInstance().init(activity, Events.options()
            .addAdData(new AdDataOptions(3, "splash-unit").put("delayMillis", "2000")));
        new SplashAd(activity, "splash-unit", new FrameLayout(activity), events).show(activity);
        idle(1);
        // After one second of looper time the delayed load has not run and after two it has, so
        // the delay follows the looper's clock.
        assertEquals("", events.toString());
        idle(1);
        assertEquals("loaded,show", events.toString());
    }

    /**
     * Builds type-3 splash data for the given platform code plus key/value arguments, which must
     * come in pairs, and returns what the private getMediationRequestInfo of a new
     * GromoreSplashAdAdapter gives for that data.
     */
    private Object requestInfo(String platform, String... keyValues) throws Exception {
        AdDataOptions data = new AdDataOptions(3, "splash-unit").put("platformAd", platform);
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // Reflection is needed because the method is private.
        Method m = GromoreSplashAdAdapter.class.getDeclaredMethod("getMediationRequestInfo");
        m.setAccessible(true);
        return m.invoke(new GromoreSplashAdAdapter(activity, "splash-unit", DFAdApi.getInstance(), data));
    }

    @Test
    public void splashNetworkRequestInfoByPlatform() throws Exception {
        assertTrue(requestInfo("102", "app_id", "a", "unit_id", "u") instanceof GdtNetworkRequestInfo);
        assertTrue(requestInfo("104", "app_id", "a", "slot_id", "s") instanceof PangleNetworkRequestInfo);
        assertTrue(requestInfo("105", "app_id", "a", "app_key", "k", "placement_id", "p") instanceof SigmobNetworkRequestInfo);
        // A platform missing one of its required keys, or the unknown code 0, gets null.
        assertNull(requestInfo("102", "app_id", "a"));
        assertNull(requestInfo("105", "app_id", "a", "app_key", "k"));
        assertNull(requestInfo("0", "app_id", "a", "unit_id", "u"));
        // Only the 102 call without unit_id logs this message, so it appears once.
        assertEquals(1, logs("platform 102 misses the required app_id or unit_id"));
        for (String platform : new String[]{"101", "103", "106", "107"}) {
            // These platform codes get null even with every key given.
            assertNull(requestInfo(platform, "app_id", "a", "unit_id", "u", "slot_id", "s"));
        }
        assertEquals(1, logs("platform 106 (Baidu) is not supported"));
        // Four not-supported messages are logged in all, as many as the loop's codes.
        assertEquals(4, ShadowLog.getLogs().stream().filter(l -> l.msg.endsWith("is not supported")).count());
    }

    @Test
    public void sceneIdsMapScenesToIds() {
        SceneIdManager scenes = SceneIdManager.getInstance();
        // SceneIdManager is a singleton shared across tests, so its map is cleared and the scene
        // reset first.
        scenes.idsMap.clear();
        scenes.setCurrentScene(-1);
        scenes.addParam(1, "id-1");
        scenes.addParam(-2, "id-neg");
        scenes.addParam(2, "");
        // A scene with no id gives an empty string.
        assertEquals("", scenes.getCurrentParam());
        scenes.setCurrentScene(1);
        assertEquals("id-1", scenes.getCurrentParam());
        scenes.addParam(1, "id-1b");
        // Adding an id for the same scene again replaces the earlier one.
        assertEquals("id-1b", scenes.getCurrentParam());
        scenes.setCurrentScene(2);
        assertEquals("", scenes.getCurrentParam());
        // Only scene 1 is kept: neither the negative scene nor the empty id was stored.
        assertEquals(1, scenes.idsMap.size());
    }
}
