package com.selvora.game.sdk.base;

import static com.selvora.game.sdk.base.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selvora.game.R;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.ActionListenerSet;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.stub.SdkServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A native game pays through YJAPI against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private final CoreTestSupport.Calls calls = new CoreTestSupport.Calls();
    private SdkServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.freshSdk();
        server.addUser("bob", "tok2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YJAPI.getInstance().initSDK(activity, calls);
        YJAPI.getInstance().onLoginResult(CoreTestSupport.login("bob", "tok2", ""));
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
        await(() -> result.equals(calls.last()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatOpensThePayPageWhoseOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        YJPayDialog dialog = pay("o1");
        dialog.findViewById(R.id.gr_pay_gaore_layout_wechat).performClick();
        await(() -> !dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o1 6 weixin http://127.0.0.1:38417",
            intent.getStringExtra("order_id") + " " + intent.getStringExtra("pay_amount") + " "
                + intent.getStringExtra("bg") + " " + intent.getStringExtra("referer"));
        assertTrue(intent.getStringExtra("pay_url").contains("/pay/uploadsWechatInfo"));

        backFromPayPage(intent, "pay -152");
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        Intent response = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
            .get(0);
        assertEquals(ActionBroadcast.RESPONSE + 1001, response.getAction());
        assertTrue(response.getStringExtra("data").contains("\"state\":0"));

        server.markPaid("o1");
        backFromPayPage(intent, "pay -153");
    }

    @Test
    public void failedUploadClosesTheDialogAndClosingReports152() throws Exception {
        YJPayDialog dialog = pay("");
        dialog.findViewById(R.id.gr_pay_gaore_layout_alipay).performClick();
        await(() -> "pay -150".equals(calls.last()));
        assertFalse(dialog.isShowing());
        assertEquals("订单参数错误", ShadowToast.getTextOfLatestToast());

        pay("o3").findViewById(R.id.yj_close).performClick();
        assertEquals("pay -152", calls.last());
    }

    @Test
    public void balancePayNeedsTheBalanceATestGives() throws Exception {
        CoreTestSupport.Container screen = new CoreTestSupport.Container(activity);
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.payCount", "6");
        args.putString("ActionCode.Argument.order", "o4");
        args.putInt("ActionCode.Argument.payType", 101);
        ActionListenerSet.get().handleAction(401, screen, args);
        await(() -> "pay -150".equals(calls.last()));
        assertFalse(screen.closed);

        server.setBalance("bob", 10);
        ActionListenerSet.get().handleAction(401, screen, args);
        await(() -> "pay -153".equals(calls.last()));
        assertTrue(screen.closed);
    }
}
