/*
 * Runs H5Activity under Robolectric against the stub server and plays the web pages' part through
 * the JavaScript interface the activity registers as AndroidCallBack. start adds a user, builds
 * the activity and points the SDK at the server. It then checks that the background shows until it
 * is tapped, that the tap loads the login page, and that the background hides once page loading is
 * reported finished. The tests feed login, logout and pay results through the bridge, send screen
 * broadcasts, rotate the activity and press back. They print each state before asserting it.
 */
package com.selvora.game.sdk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.Configuration;
import android.os.*;
import android.view.View;
import android.webkit.WebView;

import com.selvora.game.R;
import com.selvora.game.sdk.*;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.web.activity.H5Activity;
import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;
import com.selvora.stub.SdkServerStub;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.stream.Collectors;

/**
 * Starts H5Activity, the launcher, with the server stand-in and plays the H5 pages' part; prints
 * what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest extends CoreTestSupport {
    /**
     * Kept so a test can push a configuration change through the same activity lifecycle.
     */
    private ActivityController<H5Activity> controller;
    private H5Activity activity;
    private WebView webView;
    /**
     * Robolectric's shadow of the web view, which records the last loaded URL, the clients set and
     * the JavaScript interfaces added.
     */
    private ShadowWebView page;

    private void start(SdkServerStub server) throws Exception {
        server.addUser("alice", "tok1");
        controller = Robolectric.buildActivity(H5Activity.class).setup();
        activity = controller.get();
        // pointAt reaches into YJAPI's presenter config, so it runs after setup has started the
        // activity.
        pointAt(server);
        View background = activity.findViewById(R.id.background);
        // The web view is found by position, as the frame's third child; a change to the frame's
        // child order breaks this lookup.
        webView = (WebView) activity.getFrame().getChildAt(2);
        page = shadowOf(webView);
        print("started: background " + shown(background) + ", web view " + shown(webView)
            + ", progress bar " + (activity.getProgressBar() != null) + ", callbacks "
            + callbacks());
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(callbacks().contains("init success"));
        // The screen-off receiver registered at start is what later pauses the web view when the
        // broadcast arrives.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
            .hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        background.performClick();
        print("background tapped, loaded " + page.getLastLoadedUrl() + ", web view "
            + shown(webView));
        assertEquals("http://127.0.0.1:38417/h5/login.html", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Robolectric's web view loads nothing itself, so the test reports the finished page to
        // the client by hand.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals(View.GONE, background.getVisibility());
    }

    private WebViewJsInterfaceImp bridge() {
        return (WebViewJsInterfaceImp) page.getJavascriptInterface("AndroidCallBack");
    }

    @Test
    public void startsLogsInAndShowsTheGame() throws Exception {
        SdkServerStub server = freshSdk();
        // Turns on the server's real-name answer, so login goes on to query nppaRealNameQuery,
        // which the test waits for below.
        server.setRealName(true, null);
        start(server);
        // A drawable name the app lacks yields null rather than an exception.
        assertNull(activity.getDrawable("no_such_loadingbar")); // an app without it still starts

        bridge().loginResult(login("alice", "tok1", ",\"gameData\":{\"nppaVerify\":true}"));
        // The login's server calls answer on the main looper, so await keeps idling it until the
        // query shows in the server's log.
        await(() -> server.calls().contains("nppaRealNameQuery"));
        print("logged in, loaded " + page.getLastLoadedUrl() + ", web view " + shown(webView)
            + ", server calls " + server.calls());
        // After login the page loads the game URL YJAPI builds for version "1.0".
        assertEquals(YJAPI.getInstance().getGameLoginUrl("1.0"), page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        print("web extras " + bridge().getWebExtras());
        // The extras carry the game id as a number, the user id as a string, the name, and the
        // login token as sdk_session.
        assertEquals("{\"game_id\":1001,\"user_id\":\"7\",\"user_name\":\"alice\","
            + "\"sdk_session\":\"tok1\"}", bridge().getWebExtras());

        // A failed login result makes the page run reLogin through a javascript: URL instead of
        // loading a new page.
        bridge().loginResult("{\"suc\":false,\"extension\":\"5\"}");
        assertEquals("javascript:reLogin()", page.getLastLoadedUrl());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Screen off must pause the web view and screen on must resume it, so both flags are
        // required.
        assertTrue(page.wasOnPauseCalled() && page.wasOnResumeCalled());

        // True means the client handles the weixin scheme itself, starting an activity with that
        // URI as its data instead of loading it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://pay?x=1"));
        assertEquals("weixin://pay?x=1",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rotatedLogoutSwitchAndBack() throws Exception {
        start(freshSdk());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric keeps the same instance only when the activity declares that it handles the
        // orientation change itself; otherwise it recreates it, and assertSame would fail.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        bridge().loginResult(login("alice", "tok1", ""));
        assertEquals("alice", activity.getWebExtras().getString("user_name"));
        bridge().pay("{\"orderID\":\"o9\",\"paidAmount\":\"6元\",\"price\":6}");
        shadowOf(Looper.getMainLooper()).idle();
        // The pay dialog is posted, so it shows only after the looper drains.
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJPayDialog);

        bridge().logout();
        print("page logged out: background " + shown(activity.getBackground()) + ", web view "
            + shown(webView) + ", loaded " + page.getLastLoadedUrl() + ", callbacks " + callbacks());
        // Logout keeps the web view shown but returns it to the login page and clears user_name
        // from the extras.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://127.0.0.1:38417/h5/login.html", page.getLastLoadedUrl());
        assertEquals(null, activity.getWebExtras().getString("user_name"));
        assertTrue(callbacks().endsWith("logout success"));

        bridge().loginResult(login("alice", "tok1", ""));
        YJAPI.getInstance().switchAccount(activity);
        // Switching accounts brings the background back over the login page.
        assertEquals(View.VISIBLE, activity.getBackground().getVisibility());
        assertEquals("http://127.0.0.1:38417/h5/login.html", page.getLastLoadedUrl());

        activity.onBackPressed();
        print("back: exit dialog showing " + exitDialog(activity).isShowing());
        assertTrue(exitDialog(activity).isShowing());
    }

    /** What H5Activity logged of its SDK callbacks. */
    private static String callbacks() {
        // Keeps only YJSDK log lines ending in " success" or " fail", joined in log order.
        return ShadowLog.getLogsForTag("YJSDK").stream().map(item -> item.msg)
            .filter(msg -> msg.matches(".* (success|fail)")).collect(Collectors.joining(", "));
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void print(String line) {
        System.out.println("[H5Activity] " + line);
    }
}
