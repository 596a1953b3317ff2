package com.selvora.game.sdk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;

import com.selvora.game.sdk.*;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.stub.SdkServerStub;

import org.junit.After;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Shared by the core tests: a fresh SDK, the server stand-in, waiting for answers. */
class CoreTestSupport {

    /** BaseSDK's listener stays in ActionListenerSet otherwise, and would see other tests' actions. */
    @After
    public void forgetTheSdkListener() {
        ActionListenerSet.get().remove("BaseActionListener");
    }

    /** Forgets the SDK of an earlier test and starts the stand-in on a free port. */
    static SdkServerStub freshSdk() throws Exception {
        set(BaseSDK.class, null, "instance", null);
        set(YJAPI.class, null, "instance", null);
        set(ActionBroadcast.class, ActionBroadcast.getInstance(), "registered", false);
        YJSharePreferences.isInitFinish = false;
        return SdkServerStub.start(0);
    }

    /** Points the started SDK's server setting at the stand-in's port. */
    static void pointAt(SdkServerStub server) throws Exception {
        Field presenter = YJAPI.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Field props = YJSDKParams.class.getDeclaredField("props");
        props.setAccessible(true);
        ((Properties) props.get(((YJPresenter) presenter.get(YJAPI.getInstance())).getSDKConfig()))
            .setProperty("server_url", server.url());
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

    /** The exit dialog the SDK shows on the activity. */
    static Dialog exitDialog(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getFragmentManager()
            .findFragmentByTag(YJExitDialogFragment.class.getName())).getDialog();
    }

    static String login(String user, String token, String more) {
        return "{\"suc\":true,\"username\":\"" + user + "\",\"userID\":7,\"token\":\"" + token
            + "\"" + more + "}";
    }

    /** The game's callback: "onPayResult -152", "onLoginResult alice", ... in order. */
    static YJAPI.SDKCallBack calls(List<String> events) {
        return (YJAPI.SDKCallBack) Proxy.newProxyInstance(YJAPI.class.getClassLoader(),
            new Class<?>[] {YJAPI.SDKCallBack.class}, (proxy, method, args) -> events.add(
                method.getName() + (args == null ? "" : " " + (args[0] instanceof YJToken
                    ? ((YJToken) args[0]).getUsername() : args[0]))) ? null : null);
    }

    static String last(List<String> events) {
        return events.isEmpty() ? null : events.get(events.size() - 1);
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
