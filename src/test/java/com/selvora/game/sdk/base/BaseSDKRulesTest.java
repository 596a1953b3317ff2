/*
 * Drives BaseSDK's action handlers through a proxy connector, so each test decides the exact
 * answer a request gets, or that it gets null. setUp resets the SDK and builds a YJPresenter whose
 * game callback appends to calls. It initialises the presenter with the proxy and logs dan in. act
 * stores one answer, dispatches an action through ActionListenerSet to a recording Container, and
 * drains the main looper. The tests then check which callback string, toast, screen closing or
 * unread count each answer produces.
 */
package com.selvora.game.sdk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;

import com.google.gson.Gson;
import com.selvora.game.sdk.*;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.mobile.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.*;

/** The rules BaseSDK's branches rest on, with a connector that answers what a test sets. */
@RunWith(RobolectricTestRunner.class)
public class BaseSDKRulesTest extends CoreTestSupport {
    /**
     * Keyed by connector method name; a name with no entry makes the proxy hand null to the
     * callback.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Game callback events in call order, such as "onLoginResult dan"; tests clear it, count it or
     * read its last entry.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private YJPresenter presenter;
    private Container screen;

    @Before
    public void setUp() throws Exception {
        freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YJState.get().setMainActivity(activity);
        IConnector connector = (IConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IConnector.class}, (proxy, method, args) -> {
                // The proxy treats the last argument as the RequestCallback and takes its generic
                // type argument as the answer type, so RequestCallback<Foo> yields Foo.
                int last = args.length - 1;
                Type type = method.getGenericParameterTypes()[last];
                type = ((ParameterizedType) type).getActualTypeArguments()[0];
                // Null stays null and String-typed callbacks get the raw JSON; any other type is
                // parsed with Gson before the callback runs.
                String json = answers.get(method.getName());
                ((RequestCallback) args[last]).onRequestFinished(method.getName(),
                    json == null || type == String.class ? json : new Gson().fromJson(json, type));
                return null;
            });
        presenter = new YJPresenter(new InitConfig.Builder(activity).build().getParams(),
            calls(calls));
        presenter.initSDK(connector);
        // Stored before login because the login path asks getUserStatus; its unreadMsg of 1 seeds
        // the unread count.
        answers.put("getUserStatus", "{\"ret\":1,\"data\":{\"unreadMsg\":1}}");
        presenter.onLoginResult(login("dan", "t", ",\"gameData\":{\"nppaVerify\":true}"));
        screen = new Container(activity);
    }

    /**
     * The answer must be in place before dispatch, since the proxy answers synchronously inside
     * the handler's call; idling then runs whatever the handler posted to the main looper.
     */
    private void act(int action, String answerOf, String json, Bundle args) {
        answers.put(answerOf, json);
        ActionListenerSet.get().handleAction(action, screen, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUploadFailsOnAnyMissingPartAndReports150() {
        // Each entry breaks one requirement of an upload result: a null answer, no msg, no
        // orderid, an empty pay_url, or ret 0.
        String[] bad = {null, "{\"ret\":1,\"orderid\":\"o\",\"pay_url\":\"u\"}",
            "{\"ret\":1,\"msg\":\"\",\"pay_url\":\"u\"}",
            "{\"ret\":1,\"msg\":\"\",\"orderid\":\"o\",\"pay_url\":\"\"}",
            "{\"ret\":0,\"msg\":\"\",\"orderid\":\"o\",\"pay_url\":\"u\"}"};
        for (String json : bad) {
            // Reset for each case so its assertions see only that case's closing and callbacks.
            screen.closed = false;
            calls.clear();
            act(300, "uploadsWechatPayInfo", json, new Bundle());
            assertTrue(json, screen.closed);
            assertEquals(json, "onPayResult -150", last(calls));
            assertEquals("提交数据失败，请重新下单", ShadowToast.getTextOfLatestToast());
            // A failed upload must not start any activity, so no pay page opens.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void orderStateErrorsReport150AndBalancePay101NeedsDataOne() {
        Bundle order = new Bundle();
        order.putString("ActionCode.Argument.payType", "alipay");
        act(303, "getOrderPayState", "{\"ret\":0,\"msg\":\"err\"}", order);
        assertEquals("onPayResult -150", last(calls));
        act(303, "getOrderPayState", null, order);
        assertEquals("onPayResult -150", last(calls));
        // Three events: the login from setUp plus the two failed state checks.
        assertEquals(3, calls.size());

        // putInt replaces the string under the same key, so action 401 sees pay type 101.
        order.putInt("ActionCode.Argument.payType", 101);
        act(401, "expandPayment", "{\"ret\":1,\"msg\":\"ok\",\"data\":\"0\"}", order);
        // With data "0" the balance pay reports nothing and leaves the screen open, so the count
        // stays at 3.
        assertEquals(3, calls.size());
        assertFalse(screen.closed);
    }

    @Test
    public void readingLowersTheUnreadCountNeverBelowZero() {
        BaseSDK sdk = BaseSDK.getInstance();
        // Two entries with read 0 give an unread count of 2, replacing the 1 set at login.
        act(204, "getMessageInfo", "{\"ret\":1,\"data\":[{\"read\":0},{\"read\":1},{\"read\":0}]}",
            new Bundle());
        assertEquals(2, sdk.getUnreadMessageCount());
        act(205, "updateMsgReadState", "{\"ret\":1}", new Bundle());
        assertEquals(1, sdk.getUnreadMessageCount());
        // A null answer resets the count to 0.
        act(204, "getMessageInfo", null, new Bundle());
        assertEquals(0, sdk.getUnreadMessageCount());
        act(204, "getMessageInfo", "{\"ret\":0}", new Bundle()); // no list: no crash
        // Marking a message read with the count already at 0 leaves it at 0.
        act(205, "updateMsgReadState", "{\"ret\":1}", new Bundle());
        assertEquals(0, sdk.getUnreadMessageCount());

        answers.put("getUserStatus", "{\"ret\":1}"); // no data: no status, no crash
        presenter.onLoginResult(login("dan", "t", ",\"gameData\":{\"nppaVerify\":true}"));
        assertEquals(0, sdk.getUnreadMessageCount());
        Bundle cache = new Bundle(); // no float-window info: no gift id to keep
        cache.putString("ActionCode.Argument.cacheName", "lastGift");
        // The empty answer key matches no connector method; the test only requires that action 601
        // does not throw.
        act(601, "", null, cache);
    }

    @Test
    public void switchReports10ThenLogout0AndExitClearsTheSession() {
        // Switching reports logout code 10 first, then the explicit logout reports 0, in that
        // order.
        presenter.switchAccount(activity);
        presenter.logout(activity);
        assertEquals("[onLoginResult dan, onLogoutResult 10, onLogoutResult 0]",
            calls.toString());

        // A fresh login gives exit a session to clear.
        presenter.onLoginResult(login("dan", "t", ""));
        BaseSDK.getInstance().exit(activity);
        ((AlertDialog) exitDialog(activity)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onExit", last(calls));
        assertNull(presenter.getToken());
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
