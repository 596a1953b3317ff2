/*
 * Opens the SDK's screens by dispatching their action codes with no container, then takes each
 * screen from ActionContainerSet by class name. start resets the SDK and installs the Sdk subclass
 * as BaseSDK's instance before YJAPI starts, then points it at the stub server. Tests put
 * messages, gifts, contacts and images on the server and wait for each screen's rows or info text
 * to fill. The anti-addiction tests fix the local hour by replacing the default time zone and
 * advance the main looper's clock, reading what Sdk recorded. The zone is restored after each
 * test.
 */
package com.selvora.game.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.game.R;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.utils.DateTool;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.dialog.YJCustomerServiceDialog;
import com.selvora.mobile.dialog.YJGiftDialog;
import com.selvora.mobile.dialog.YJHomeDialog;
import com.selvora.mobile.dialog.YJMailDialog;
import com.selvora.mobile.dialog.YJWxGzhDialog;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.stub.SdkServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The SDK's screens, opened by their actions with the server stand-in, and the anti-addiction and
 * real-name checks through a BaseSDK subclass.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends CoreTestSupport {
    /**
     * Captured at construction, before any test changes the default zone, so restoreZone can undo
     * localHour.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private SdkServerStub server;
    private Sdk sdk;
    private Activity activity;

    /** A game's SDK class, recording what BaseSDK reports to it. */
    static class Sdk extends BaseSDK {
        /**
         * Entries are "ret code" from an anti-addiction report, or "realName result", in arrival
         * order.
         */
        final List<String> results = new ArrayList<>();
        boolean reqUserStatus, loginFinished;

        @Override
        protected boolean isReqUserStatus() {
            // A test sets this to true before login to make BaseSDK request the user status.
            return reqUserStatus;
        }

        @Override
        protected void onLoginResult(boolean isSuccess) {
            // Keeps the latest outcome, so a later failed login sets it back to false.
            loginFinished = isSuccess;
        }

        @Override
        protected void onPostAntiAddictionInterrupt(boolean ret, int code, String info) {
            results.add(ret + " " + code);
        }

        @Override
        protected void onRealNameStateResult(boolean result, RealNameVerifiedResultBean data) {
            results.add("realName " + result);
        }
    }

    private SdkServerStub start() throws Exception {
        server = freshSdk();
        server.addUser("alice", "tok1");
        sdk = new Sdk();
        set(BaseSDK.class, null, "instance", sdk);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No game callback is passed; these tests read outcomes through Sdk instead.
        YJAPI.getInstance().initSDK(activity, null);
        pointAt(server);
        return server;
    }

    private String wx() {
        // A login extra with a float-window WeChat config whose QR code URL points at the stub
        // server's image path.
        return ",\"floatWinInfo\":{\"wxConfig\":{\"wechatName\":\"游戏号\",\"qrcode\":\""
            + server.url() + "/img/qr.png\"}}";
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void action(int code) {
        // No container is passed; the opened screen is fetched afterwards through open.
        ActionListenerSet.get().handleAction(code, null, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T open(Class<T> screen) {
        // Yields null when no screen of that class is registered, which the WeChat check relies
        // on.
        return screen.cast(ActionContainerSet.get().take(screen.getName()));
    }

    private static LinearLayout rows(Dialog dialog) {
        return dialog.findViewById(R.id.yj_list);
    }

    private static String row(Dialog dialog, int i) {
        // Assumes every child of the list is a TextView.
        return ((TextView) rows(dialog).getChildAt(i)).getText().toString();
    }

    private static String info(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.yj_info)).getText().toString();
    }

    @Test
    public void homeEntriesOpenTheScreensAndWeChatOnlyWithItsConfig() throws Exception {
        start();
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", wx()));
        action(116);
        YJHomeDialog home = open(YJHomeDialog.class);
        // With a WeChat config the home list has five rows, the fifth being the WeChat entry.
        assertEquals(5, rows(home).getChildCount());
        assertEquals("微信公众号", row(home, 4));
        Class<?>[] screens = {YJMailDialog.class, YJGiftDialog.class,
            YJCustomerServiceDialog.class, null, YJWxGzhDialog.class};
        for (int i = 0; i < 5; i++) {
            rows(home).getChildAt(i).performClick();
            if (screens[i] != null) {
                assertTrue(((Dialog) open(screens[i])).isShowing());
            }
        }
        // 120 without a saved contact URL opens nothing
        assertEquals("暂无在线客服", ShadowToast.getTextOfLatestToast());

        sdk.reset();
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", ""));
        action(116);
        // After reset and a login without a WeChat config, the home list drops to four rows, and
        // action 304 opens no WeChat screen.
        assertEquals(4, rows(open(YJHomeDialog.class)).getChildCount());
        action(304);
        assertNull(open(YJWxGzhDialog.class));
    }

    @Test
    public void aStatusRequestWithoutGameDataFinishesTheLogin() throws Exception {
        // One unread message waits on the server before login.
        start().addMessage("m1", "欢迎", false);
        sdk.reqUserStatus = true;
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", ""));
        // Even with no gameData in the login, the status answer finishes the login and carries the
        // unread count.
        await(() -> sdk.loginFinished);
        assertEquals(1, sdk.getUnreadMessageCount());
    }

    @Test
    public void mailListsMessagesAndOpeningOneMarksItRead() throws Exception {
        start();
        server.addMessage("m1", "欢迎", false);
        server.addMessage("m2", "更新公告", true);
        YJAPI.getInstance().onLoginResult(login("alice", "tok1",
            ",\"gameData\":{\"nppaVerify\":true}"));
        // Only m1 is unread, so the count from the login's status request is 1.
        await(() -> sdk.getUnreadMessageCount() == 1);
        action(117);
        YJMailDialog mail = open(YJMailDialog.class);
        // The list fills from a server answer, so the test waits for both rows.
        await(() -> rows(mail).getChildCount() == 2);
        assertEquals("[未读] 欢迎", row(mail, 0));
        assertEquals("[已读] 更新公告", row(mail, 1));

        rows(mail).getChildAt(0).performClick();
        // The clicked message's text shows at once; the read mark comes back later and rebuilds
        // the rows.
        assertEquals("欢迎", info(mail));
        await(() -> rows(mail).getChildCount() == 2 && row(mail, 0).equals("[已读] 欢迎"));
        assertEquals("欢迎", info(mail));
        assertEquals(0, sdk.getUnreadMessageCount());
        assertTrue(server.calls().contains("updateMsgReadState"));
    }

    @Test
    public void giftShowsItsCodeOrTheServersMessage() throws Exception {
        start().addGift("1", "新手礼包", "ABC123");
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", ""));
        action(118);
        YJGiftDialog gift = open(YJGiftDialog.class);
        // The gift list fills asynchronously; clicking its one row fetches the code from the
        // server.
        await(() -> rows(gift).getChildCount() == 1);
        assertEquals("新手礼包", row(gift, 0));
        rows(gift).getChildAt(0).performClick();
        await(() -> info(gift).equals("礼包码：ABC123"));

        Bundle unknown = new Bundle();
        unknown.putString("ActionCode.Argument.giftCode", "9");
        // Gift code 9 does not exist on the server, so the info shows the server's message instead
        // of a code.
        ActionListenerSet.get().handleAction(207, gift, unknown);
        await(() -> info(gift).equals("礼包不存在"));
    }

    @Test
    public void customerServiceThenOnlineServicePageTakesAPickedFile() throws Exception {
        start().setContact("400-800-1234", "123456", "http://127.0.0.1:38417/kf.html");
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", ""));
        action(119);
        YJCustomerServiceDialog service = open(YJCustomerServiceDialog.class);
        // The contact answer arrives asynchronously; the full text joins phone, QQ and online URL
        // on three lines.
        await(() -> info(service).contains("400-800-1234"));
        assertEquals("客服电话：400-800-1234\n客服QQ：123456\n在线客服：http://127.0.0.1:38417/kf.html",
            info(service));

        action(120);
        YJOnlineServiceDialogFragment online = open(YJOnlineServiceDialogFragment.class);
        // The online-service dialog's web view is the first child of its content view.
        WebView page = (WebView) ((ViewGroup) online.getDialog()
            .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:38417/kf.html", shadowOf(page).getLastLoadedUrl());
        List<Uri> picked = new ArrayList<>();
        // Returning true means the chrome client keeps the callback; the picked file reaches it
        // only through YJAPI.onActivityResult with the picker's own request code.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page,
            uris -> picked.add(uris[0]), null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        YJAPI.getInstance().onActivityResult(activity, pick.requestCode, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(Uri.parse("content://files/1"), picked.get(0));
    }

    @Test
    public void weChatAccountShowsItsNameAndQrCode() throws Exception {
        // An 8 by 8 PNG is served as qr.png, so the loaded drawable's width of 8 shows that it
        // came from the server.
        Bitmap qr = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        start().addImage("qr.png", png.toByteArray());
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", wx()));
        action(304);
        YJWxGzhDialog wx = open(YJWxGzhDialog.class);
        assertEquals("微信公众号：游戏号",
            ((TextView) wx.findViewById(R.id.yj_title)).getText().toString());
        ImageView image = wx.findViewById(R.id.yj_qrcode_image);
        // The QR image loads asynchronously from the server.
        await(() -> image.getDrawable() != null);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Makes the wall clock's local hour the given one. */
    private static void localHour(int hour) {
        // The offset is the distance from the current UTC hour to the wanted one, in milliseconds.
        // For example, at UTC hour 15 a wanted 23 gives (23 - 15 + 24) % 24 = 8 hours.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utc + 24) % 24 * 3600000, "test"));
    }

    private static String born(int age) {
        // The birth year is the current year minus the age, as text.
        return String.valueOf(DateTool.getYear() - age);
    }

    @Test
    public void adultsPassAndMinorsAreStoppedAtNight() throws Exception {
        start();
        localHour(23);
        // At 23 an adult passes with true 0, and no time-limit tips show.
        sdk.antiAddictionInterrupt("alice", born(18), "");
        assertEquals("[true 0]", sdk.results.toString());
        assertFalse(sdk.isShowTimeLimitTips());

        // A minor at the same hour is stopped with code 2, and a tips dialog whose text names 22时
        // shows.
        sdk.antiAddictionInterrupt("bob", born(17), "");
        assertEquals("false 2", sdk.results.get(1));
        assertTrue(sdk.isShowTimeLimitTips());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(((TextView) tips.findViewById(R.id.yj_alert_info)).getText().toString()
            .contains("22时"));

        // reset clears the tips state and dismisses the dialog.
        sdk.reset();
        assertFalse(sdk.isShowTimeLimitTips());
        assertFalse(tips.isShowing());
    }

    @Test
    public void aMinorPlaysNinetyMinutesADayCountedBetweenPauseAndResume() throws Exception {
        start();
        localHour(12);
        sdk.antiAddictionInterrupt("bob", born(10), "");
        assertEquals("[true 0]", sdk.results.toString());
        // Sixty minutes of play, then three paused hours that are not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        sdk.onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        sdk.onResume(activity);
        // 60 + 29 = 89 counted minutes, so there is still no interruption and no dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(1, sdk.results.size());
        assertNull(ShadowDialog.getLatestDialog());

        // The ninetieth minute ends play with code 1 and shows the tips.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("[true 0, false 1]", sdk.results.toString());
        assertTrue(sdk.isShowTimeLimitTips());
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.dismiss();
        // showTimeLimitTips reopens the tips after they were dismissed.
        sdk.showTimeLimitTips(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the day's time is kept: a new start the same day is stopped at once
        sdk.antiAddictionInterrupt("bob", born(10), "");
        // Code 1 comes at once because the day's 90 minutes stay counted across a new start.
        assertEquals("false 1", sdk.results.get(2));
    }

    @Test
    public void aReplacedOperatorEndsNothing() throws Exception {
        start();
        localHour(12);
        sdk.antiAddictionInterrupt("bob", born(10), "");
        // The adult check replaces the minor's, so 95 minutes later no limit fires and no dialog
        // shows.
        sdk.antiAddictionInterrupt("alice", born(18), "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(95));
        assertEquals("[true 0, true 0]", sdk.results.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void realNameIsTrueOnlyForTheServersRetOne() throws Exception {
        start();
        YJAPI.getInstance().onLoginResult(login("alice", "tok1", ""));
        // The server's default real-name state gives false, along with the not-verified toast.
        sdk.checkRealNameState();
        await(() -> sdk.results.size() == 1);
        assertEquals("realName false", sdk.results.get(0));
        assertEquals("未实名认证", ShadowToast.getTextOfLatestToast());

        server.setRealName(true, "pi");
        // After the server is set to verified, the same check reports true.
        sdk.checkRealNameState();
        await(() -> sdk.results.size() == 2);
        assertEquals("realName true", sdk.results.get(1));
    }
}
