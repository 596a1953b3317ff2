/*
 * Pays through YJAPI as a native game would, with the SDK pointed at the stub server and bob
 * logged in. pay opens YJPayDialog, and choosing WeChat starts YJWebReActivity with the order's
 * details. Backing out of that page makes the SDK ask the server for the order's state and report
 * it to the recorded game callback. The balance test dispatches action 401 directly and sets bob's
 * balance on the server between the two runs.
 */
package com.selvora.game.sdk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;

import com.selvora.game.R;
import com.selvora.game.sdk.*;
import com.selvora.mobile.*;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.stub.SdkServerStub;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

/** A native game pays through YJAPI against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends CoreTestSupport {
    private final List<String> calls = new ArrayList<>();
    private SdkServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = freshSdk();
        server.addUser("bob", "tok2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the WeChat package name with the shadow package manager, so any check for that
        // app finds it installed.
        shadowOf(activity.getPackageManager()).addPackage("com.tencent.mm");
        YJAPI.getInstance().initSDK(activity, calls(calls));
        // pointAt must follow initSDK, because it edits the config of the presenter that initSDK
        // creates.
        pointAt(server);
        YJAPI.getInstance().onLoginResult(login("bob", "tok2", ""));
    }

    private YJPayDialog pay(String orderId) {
        YJAPI.getInstance().pay(activity, Utils.fromJson("{\"orderID\":\"" + orderId
            + "\",\"paidAmount\":\"6元\",\"price\":6}", SDKOrderParams.class));
        shadowOf(Looper.getMainLooper()).idle();
        return (YJPayDialog) ShadowDialog.getLatestDialog();
    }

    private void backFromPayPage(Intent intent, String result) throws Exception {
        YJWebReActivity page = Robolectric.buildActivity(YJWebReActivity.class, intent).setup()
            .get();
        page.onBackPressed();
        // The order state answers asynchronously, so the test waits until the expected event is
        // the last callback.
        await(() -> result.equals(last(calls)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatOpensThePayPageWhoseOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        YJPayDialog dialog = pay("o1");
        dialog.findViewById(R.id.gr_pay_gaore_layout_wechat).performClick();
        // The dialog closes only after the upload answer returns, so the started page is read
        // after it closes.
        await(() -> !dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o1 6 weixin " + server.url(),
            intent.getStringExtra("order_id") + " " + intent.getStringExtra("pay_amount") + " "
                + intent.getStringExtra("bg") + " " + intent.getStringExtra("referer"));
        assertTrue(intent.getStringExtra("pay_url").contains("/pay/uploadsWechatInfo"));

        // An unpaid order reports -152 and shows the unpaid toast.
        backFromPayPage(intent, "onPayResult -152");
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        // The first broadcast is the response for action code 1001, and its data carries state 0
        // for the unpaid order.
        Intent response = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
            .get(0);
        assertEquals(ActionBroadcast.RESPONSE + 1001, response.getAction());
        assertTrue(response.getStringExtra("data").contains("\"state\":0"));

        server.markPaid("o1");
        // Once the server marks the order paid, the same page intent reports -153.
        backFromPayPage(intent, "onPayResult -153");
        // Closing a fresh pay dialog reports -152 as well.
        pay("o3").findViewById(R.id.yj_close).performClick();
        assertEquals("onPayResult -152", last(calls));
    }

    @Test
    public void balancePayNeedsTheBalanceATestGives() throws Exception {
        Container screen = new Container(activity);
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.payCount", "6");
        args.putString("ActionCode.Argument.order", "o4");
        args.putInt("ActionCode.Argument.payType", 101);
        ActionListenerSet.get().handleAction(401, screen, args);
        // Bob has no balance on the server yet, so the pay fails with -150 and the screen stays
        // open.
        await(() -> "onPayResult -150".equals(last(calls)));
        assertFalse(screen.closed);

        // A balance of 10 covers the count of 6, so the pay succeeds with -153 and the screen
        // closes.
        server.setBalance("bob", 10);
        ActionListenerSet.get().handleAction(401, screen, args);
        await(() -> "onPayResult -153".equals(last(calls)));
        assertTrue(screen.closed);
    }
}
