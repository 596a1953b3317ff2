/*
 * Drives the SDK screen actions end to end. A SdkServerStub gets a user, messages, a gift and
 * contact details, an extension class is named in the app's manifest meta-data, and an H5Activity
 * is started before a login result is fed in. Each action code then runs through ActionListenerSet
 * against a Container, and the test waits for its result before checking SDK state, preferences or
 * the screen data. Last, a pay call and the end of the activity's lifecycle confirm the extension
 * saw every job.
 */
package com.selvora.game.sdk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;

import com.selvora.game.sdk.*;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.*;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.H5Activity;
import com.selvora.stub.SdkServerStub;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

/** The screens' actions against the server stand-in, with an extension declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends CoreTestSupport {
    /**
     * Static so that the extension instance the SDK creates and the test share one record; it is
     * cleared before the activity is built.
     */
    static final List<String> seen = new ArrayList<>();

    /** The extension the manifest names: lets everything through and notes what it saw. */
    public static class Extension implements IExtensionComponent {
        public void init(IPresenter p, ISDK sdk) { seen.add("init"); }
        public void setActionListener(IActionListener l) { }
        public void setSDKUI(IUI ui) { }
        public void handleExtensionAction(int a, IActionContainer c, Bundle b) { seen.add("action" + a); }
        public void submitUserData(Activity a, YJUserExtraData d) { seen.add("submitUserData"); }
        /**
         * Calling back at once lets the pay flow go on past the extension.
         */
        public void beforePay(Activity a, SDKOrderParams p, OnExecuteCallback<Void> cb) {
            seen.add("beforePay");
            cb.onCallback();
        }
        public int getPaymentType() { return 0; }
        public String getPaymentDesc() { return ""; }
        public String getPaymentIcon() { return ""; }
        public boolean onPayResult(IActionContainer c, int t, boolean r, BaseResultBean b) { return false; }
        /**
         * The callback lets the login finish, and the test waits on this entry.
         */
        public void onLoginFinished(boolean ok, OnExecuteCallback<Void> cb) {
            seen.add("onLoginFinished");
            cb.onCallback();
        }
        public FloatWinMenuView getFloatWinMenuView() { return null; }
        public void clear() { }
        public void onActivityCreated(Activity a) { seen.add("created"); }
        public void onActivityStarted(Activity a) { seen.add("started"); }
        public void onActivityResumed(Activity a) { seen.add("resumed"); }
        public void onActivityNewIntent(Activity a, Intent i) { seen.add("newIntent"); }
        public void onActivityStopped(Activity a) { seen.add("stopped"); }
        public void onActivityDestroyed(Activity a) { seen.add("destroyed"); }
    }

    private static Bundle args(String... keyValues) {
        Bundle args = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Keys get the ActionCode.Argument. prefix; values come in pairs, so an odd count
            // throws.
            args.putString("ActionCode.Argument." + keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    @Test
    public void actionsReachTheServerAndTheExtensionSeesTheJobs() throws Exception {
        SdkServerStub server = freshSdk();
        server.addUser("carol", "tok3");
        server.addMessage("m1", "hi", false);
        server.addMessage("m2", "news", false);
        // Two of the three messages are added with false, and that count of 2 is what action 204
        // yields.
        server.addMessage("m3", "old", true);
        server.addGift("1", "starter", "CODE-1");
        server.setContact("400-100", "12345", "http://127.0.0.1:38417/kf");
        Bundle meta = args();
        meta.putString("yj_extension_component", Extension.class.getName());
        // The extension class is named under yj_extension_component in the package's meta-data
        // before the activity is built, so it is in place when the SDK starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo("com.selvora.game").applicationInfo.metaData = meta;
        seen.clear();
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class)
            .setup();
        Activity activity = controller.get();
        pointAt(server);
        // The extra login fields carry the game data and a floatWinInfo whose lastGiftId of 5 is
        // checked after action 601.
        YJAPI.getInstance().onLoginResult(login("carol", "tok3",
            ",\"gameData\":{\"nppaVerify\":true},\"floatWinInfo\":{\"lastGiftId\":5}"));
        await(() -> seen.contains("onLoginFinished"));
        Container screen = new Container(activity);

        ActionListenerSet.get().handleAction(204, screen, args());
        await(() -> screen.data.containsKey(204));
        assertEquals(2, BaseSDK.getInstance().getUnreadMessageCount());

        ActionListenerSet.get().handleAction(206, screen, args());
        ActionListenerSet.get().handleAction(207, screen, args("giftCode", "1"));
        await(() -> screen.data.containsKey(206) && screen.data.containsKey(207));
        // Action 207 with gift code 1 returns that gift's code in the result data.
        assertEquals("CODE-1", ((BaseResultBean) screen.data.get(207)).data);

        YJAPI.getInstance().submitExtraData(activity, new YJUserExtraData("s1", "r1", "Knight"));
        assertEquals("Knight", YJState.get().getUserExtraData().getRoleName());
        ActionListenerSet.get().handleAction(215, screen, args());
        await(() -> screen.data.containsKey(215));
        // Action 215 saves the server's phone number in preferences.
        assertEquals("400-100", YJSharePreferences.getString(activity,
            YJSharePreferences.CUSTOMER_SERVICE_PHONENUM));

        ActionListenerSet.get().handleAction(601, screen,
            args("cacheName", "lastGift"));
        // Action 601 with cacheName lastGift stores the lastGiftId from the login, 5, for user
        // carol.
        assertEquals(5, YJSharePreferences.getLastGiftId(activity, "carol"));

        Bundle camera = args("permissionKey", "cam", "permissionName", Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActionListenerSet.get().handleAction(111, screen, camera);
        // With the permission already granted, the screen gets the permission key at once.
        assertEquals("cam", screen.data.get(111));
        ActionListenerSet.get().handleAction(111, screen,
            args("permissionKey", "mic", "permissionName", Manifest.permission.RECORD_AUDIO));
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        YJAPI.getInstance().onRequestPermissionsResult(activity, code,
            new String[] {Manifest.permission.RECORD_AUDIO},
            new int[] {PackageManager.PERMISSION_DENIED});
        // A denied result, passed with the request code the activity asked with, leaves an empty
        // string for the key.
        assertEquals("", screen.data.get(111));

        SDKOrderParams order = new SDKOrderParams();
        order.paidAmount = "6元";
        YJAPI.getInstance().pay(activity, order);
        // Going through new intent, pause, stop and destroy fires the extension's lifecycle hooks.
        controller.newIntent(new Intent()).pause().stop().destroy();
        // Order is not checked; the message shows the recorded list if an entry is missing.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("init", "created",
            "started", "resumed", "action204", "action215", "submitUserData", "beforePay",
            "newIntent", "stopped", "destroyed")));
    }
}
