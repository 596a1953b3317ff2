/*
 * Drives YJPayDialog, its confirm dialog, YJPayQrcodeDialog and the pay intercept popup under
 * Robolectric, and checks which action codes and argument Bundles reach the listeners in
 * ActionListenerSet. setUp registers two listeners. One records each action and its Bundle, and
 * the other records the negated action, so each dispatched action shows up as a pair such as [300,
 * -300]. Each test opens a dialog through open, clicks views by id, and then reads the shared
 * actions and args lists. The activity's package manager is given both payment app packages, and
 * the last test removes one to reach the not-installed popup.
 */
package com.selvora.mobile.dialog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvora.game.R;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 4 to 6: the pay dialogs send their actions to every registered listener. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    private Activity a;
    /**
     * Holds the entries of both listeners interleaved, so index 0 is the first action's code as
     * recorded by the "test" listener.
     */
    private final List<Integer> actions = new ArrayList<>();
    /**
     * Only the "test" listener adds here, so args.get(0) is the Bundle of the first dispatched
     * action.
     */
    private final List<Bundle> args = new ArrayList<>();

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        // Installs both payment apps in the shadow package manager; without the Alipay package, a
        // click on the alipay row shows a popup instead of dispatching.
        shadowOf(a.getPackageManager()).addPackage("com.tencent.mm");
        shadowOf(a.getPackageManager()).addPackage("com.eg.android.AlipayGphone");
        ActionListenerSet.get().add("test", (action, container, data) -> {
            actions.add(action);
            args.add(data);
        });
        // Records the negated code, so an expected list like [300, -300] shows that both listeners
        // got the action and that "test" was called first.
        ActionListenerSet.get().add("second", (action, container, data) -> actions.add(-action));
    }

    @After
    public void tearDown() {
        // ActionListenerSet.get() is shared across tests, so the listeners registered in setUp are
        // taken out again here.
        ActionListenerSet.get().remove("test");
        ActionListenerSet.get().remove("second");
    }

    /**
     * Builds the order every test pays. Price 6 is what the dialog shows as "6.00" and sends as
     * payCount "6", while paidAmount "6元" is shown verbatim and appears in the confirm text
     * "确认支付6元？".
     */
    private SDKOrderParams order() {
        SDKOrderParams p = new SDKOrderParams();
        p.orderID = "o-1";
        p.paidAmount = "6元";
        p.setPrice(6);
        p.setRoleId("r-1");
        p.setExtension("ext-1");
        return p;
    }

    private YJPayDialog open(SDKOrderParams p, int expandPays) {
        YJPayDialog d = new YJPayDialog(a, p, expandPays);
        // For 102, the balance radio button's label is this text. For 101 it is "平台币" without any
        // call, and 0 and 103 hide that button.
        if (expandPays == 102) {
            d.setPaymentDesc("金币");
        }
        d.show();
        return d;
    }

    /**
     * Takes any Dialog, so it serves both YJPayDialog and the YJMessageTipsDialog that it opens.
     */
    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int visibility(YJPayDialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void wechatRowPaysTheOrderAndCloseSends403() {
        // The phone line is built from this saved preference; flagsHideRowsDiscountsAndPhone saves
        // none and expects the line GONE.
        YJSharePreferences.save(a, YJSharePreferences.CUSTOMER_SERVICE_PHONENUM, "400-100");
        SDKOrderParams p = order();
        p.discount = "9折";
        YJPayDialog d = open(p, 0);
        assertEquals("6.00", text(d, R.id.df_tv_paid_amount));
        assertEquals("6元", text(d, R.id.gr_pay_paymoney_gaore));
        assertEquals("客服电话：400-100", text(d, R.id.gr_pay_gaore_kf_phone));
        assertEquals("9折", text(d, R.id.gr_pay_gaore_layout_alipay_discount));
        // While open, the dialog can be taken from ActionContainerSet under its class name; after
        // closing, take gives null.
        assertEquals(d, ActionContainerSet.get().take(YJPayDialog.class.getName()));

        d.findViewById(R.id.gr_pay_gaore_layout_wechat).performClick();
        assertEquals("[300, -300]", actions.toString());
        // order() sets no server id, yet the wechat row's Bundle carries serverId "1".
        assertEquals("1", args.get(0).getString("ActionCode.Argument.serverId"));
        assertEquals("6", args.get(0).getString("ActionCode.Argument.payCount"));
        assertEquals("o-1", args.get(0).getString("ActionCode.Argument.order"));

        d.findViewById(R.id.yj_close).performClick();
        assertFalse(d.isShowing());
        // Index 2 is the "test" listener's entry after the 300 pair, so closing sends 403.
        assertEquals(403, (int) actions.get(2));
        assertNull(ActionContainerSet.get().take(YJPayDialog.class.getName()));
    }

    @Test
    public void flagsHideRowsDiscountsAndPhone() {
        SDKOrderParams p = order();
        // With hideWx at 1, the wechat row and its discount are GONE. No phone number is saved
        // here, so the phone line is GONE too, and expandPays 0 hides the balance option.
        p.hideWx = 1;
        YJPayDialog d = open(p, 0);
        assertEquals(View.GONE, visibility(d, R.id.gr_pay_gaore_layout_wechat));
        assertEquals(View.VISIBLE, visibility(d, R.id.gr_pay_gaore_layout_alipay));
        assertEquals(View.GONE, visibility(d, R.id.gr_pay_gaore_layout_wechat_discount));
        assertEquals(View.GONE, visibility(d, R.id.gr_pay_gaore_kf_phone));
        assertEquals(View.GONE, visibility(d, R.id.yj_pay_balance_rb));

        p = order();
        p.hideAlipay = 1;
        // expandPays 103 does not show the balance option either, unlike 101 and 102.
        d = open(p, 103);
        assertEquals(View.GONE, visibility(d, R.id.gr_pay_gaore_layout_alipay));
        assertEquals(View.GONE, visibility(d, R.id.yj_pay_balance_rb));
        // actions is still empty because the first dialog got no clicks. The wechat row sends 300
        // at once, while yj_pay_alipay_rb only selects and the pay button then sends 301, even
        // with the alipay row hidden.
        d.findViewById(R.id.gr_pay_gaore_layout_wechat).performClick();
        d.findViewById(R.id.yj_pay_alipay_rb).performClick();
        d.findViewById(R.id.gr_pay_gaore_pay_btn).performClick();
        assertEquals("[300, -300, 301, -301]", actions.toString());
    }

    @Test
    public void expandPayConfirmsThenSends401WithItsPayType() {
        // Each pass clears both lists, so index 0 and the expected pair refer to this pass only.
        // The first pass's dialog stays open, but getLatestDialog returns the newest tips.
        for (int expand : new int[]{101, 102}) {
            actions.clear();
            args.clear();
            YJPayDialog d = open(order(), expand);
            RadioButton rb = d.findViewById(R.id.yj_pay_balance_rb);
            assertEquals(View.VISIBLE, rb.getVisibility());
            assertEquals(expand == 101 ? "平台币" : "金币", rb.getText().toString());
            // Index 0 of getCompoundDrawables is the left drawable, so the option carries an icon.
            assertNotNull(rb.getCompoundDrawables()[0]);
            rb.performClick();
            d.findViewById(R.id.gr_pay_gaore_pay_btn).performClick();
            // With the balance option chosen, the pay button only asks for confirmation; nothing
            // is dispatched until the positive button is clicked.
            assertTrue(actions.isEmpty());
            YJMessageTipsDialog tips = (YJMessageTipsDialog) ShadowDialog.getLatestDialog();
            assertEquals("确认支付6元？", text(tips, R.id.yj_alert_info));
            tips.findViewById(R.id.yj_alert_positive).performClick();
            assertFalse(tips.isShowing());
            assertEquals("[401, -401]", actions.toString());
            Bundle b = args.get(0);
            // payType carries the expandPays value the dialog was built with, either 101 or 102.
            assertEquals(expand, b.getInt("ActionCode.Argument.payType"));
            assertEquals("ext-1", b.getString("ActionCode.Argument.ext"));
            assertEquals("r-1", b.getString("ActionCode.Argument.roleId"));
            assertEquals("o-1", b.getString("ActionCode.Argument.order"));
        }
    }

    @Test
    public void qrcodeDialogShowsTheDownloadedImage() throws Exception {
        // Builds a 7 by 5 PNG; a width of 7 later proves that the ImageView shows the bitmap
        // served here.
        BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qr.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            YJPayQrcodeDialog d = new YJPayQrcodeDialog(a, "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png");
            d.show();
            ImageView iv = d.findViewById(R.id.yj_qrcode_image);
            // The image arrives asynchronously, so the loop sleeps and idles the main looper to
            // run what was posted. It gives up after 100 rounds of 50 ms, about 5 seconds.
            for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(7, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
            d.findViewById(R.id.yj_close).performClick();
            assertFalse(d.isShowing());
            // Index 0 is the first action, since this test dispatched nothing before; the qrcode
            // dialog's close also sends 403.
            assertEquals(403, (int) actions.get(0));
        } finally {
            // Stops the server with no delay, even when an assertion above fails.
            server.stop(0);
        }

        // A null URL still shows the dialog, just with no image set.
        YJPayQrcodeDialog empty = new YJPayQrcodeDialog(a, null);
        empty.show();
        assertTrue(empty.isShowing());
        assertNull(((ImageView) empty.findViewById(R.id.yj_qrcode_image)).getDrawable());
    }

    @Test
    public void interceptPopupShowsTextAndItsButtonDismissesIt() {
        YJPayDialog d = open(order(), 0);
        // Opens a PopupWindow, which the shadow application then returns as its latest one.
        d.showPayInterceptDialog(a, "暂不支持", 0.65f, 0.45f);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("暂不支持", ((TextView) pop.getContentView().findViewById(R.id.gr_pay_intercept_msg)).getText().toString());
        pop.getContentView().findViewById(R.id.gr_pay_intercept_ok).performClick();
        assertFalse(pop.isShowing());

        // Without the Alipay package, a click on the alipay row shows the not-installed popup and
        // dispatches no action.
        shadowOf(a.getPackageManager()).removePackage("com.eg.android.AlipayGphone");
        d.findViewById(R.id.gr_pay_gaore_layout_alipay).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("未安装支付宝，请安装后再支付", ((TextView) pop.getContentView().findViewById(R.id.gr_pay_intercept_msg)).getText().toString());
        assertTrue(actions.isEmpty());
    }
}
