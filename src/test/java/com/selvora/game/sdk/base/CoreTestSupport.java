package com.selvora.game.sdk.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.stub.SdkServerStub;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the core tests: a fresh SDK, the server stand-in, waiting for answers. */
class CoreTestSupport {

    /** Forgets the SDK of an earlier test and starts the stand-in on the settings' port. */
    static SdkServerStub freshSdk() throws Exception {
        set(BaseSDK.class, null, "instance", null);
        set(YJAPI.class, null, "instance", null);
        set(ActionBroadcast.class, ActionBroadcast.getInstance(), "registered", false);
        YJSharePreferences.isInitFinish = false;
        String url = new InitConfig.Builder(RuntimeEnvironment.getApplication()).build()
            .getParams().getServerUrl();
        return SdkServerStub.start(URI.create(url).getPort());
    }

    static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper until done holds (the connector answers there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String login(String user, String token, String more) {
        return "{\"suc\":true,\"username\":\"" + user + "\",\"userID\":7,\"token\":\"" + token
            + "\"" + more + "}";
    }

    /** The game's callback, as a list of events. */
    static class Calls implements YJAPI.SDKCallBack {
        final List<String> events = new ArrayList<>();

        public void onInitResult(int code) {
            events.add("init " + code);
        }

        public void onLoginResult(YJToken token) {
            events.add("login " + token.getUsername());
        }

        public void onLogoutResult(int code) {
            events.add("logout " + code);
        }

        public void onPayResult(int code) {
            events.add("pay " + code);
        }

        public void onExit() {
            events.add("exit");
        }

        String last() {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }

    /** A screen that records what it is told. */
    static class Container implements IActionContainer {
        final Activity activity;
        final Map<Integer, Object> data = new HashMap<>();
        boolean closed;

        Container(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        public void close() {
            closed = true;
        }

        public void notifyDataChanged(int action, Object value) {
            data.put(action, value);
        }
    }
}
