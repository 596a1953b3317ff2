/*
 * Routes every server call through one private post method. A public method gives its tag, the
 * type to parse into and its own key/value pairs. post adds game_id, username and token, builds
 * the URL and runs request on a new thread. The parsed answer goes back through mainHandler, where
 * a null result also raises a network-error toast for DefaultCallback callers that allow it.
 * getCustomerServiceContact wraps the caller's callback to store the contact first, and the three
 * pay uploads share uploadOrder.
 */
package com.selvora.game.sdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.mobile.utils.YJSharePreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK server's calls: each posts its params (form-encoded, with game_id, username and token)
 * to the settings' server URL plus "/" and its tag, off the main thread, parses the JSON answer
 * with Gson and answers on the main thread with the tag; null when the call or the parse failed.
 */
public class YJConnector implements IConnector {
    /**
     * Read at the moment of each call for the game id, token and server URL; a null token sends
     * empty username and token fields.
     */
    private final IPresenter presenter;
    /**
     * One Gson shared by all worker threads; Gson instances may be used from several threads at
     * once.
     */
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper so every callback runs on the main thread, whichever thread started
     * the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YJConnector(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getUserStatus(DefaultCallback<BaseResultBean<UserStatusData>> callback) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson fills
        // data as UserStatusData rather than as a map.
        post("getUserStatus", new TypeToken<BaseResultBean<UserStatusData>>() {}.getType(),
            callback);
    }

    @Override
    public void nppaRealNameQuery(RequestCallback<BaseResultBean> callback) {
        // With a raw class the payload type is unknown to Gson, so data is parsed into plain maps,
        // lists and primitives.
        post("nppaRealNameQuery", BaseResultBean.class, callback);
    }

    @Override
    public void getRealNameVerifiedState(String username,
        RequestCallback<RealNameVerifiedResultBean> callback) {
        post("getRealNameVerifiedState", RealNameVerifiedResultBean.class, callback,
            "uname", username);
    }

    @Override
    public void getMessageInfo(RequestCallback<BaseResultBean<List<MessageInfo>>> callback) {
        post("getMessageInfo", new TypeToken<BaseResultBean<List<MessageInfo>>>() {}.getType(),
            callback);
    }

    @Override
    public void updateMsgReadState(String msgId, RequestCallback<AlreadyReadResultBean> callback) {
        post("updateMsgReadState", AlreadyReadResultBean.class, callback, "msg_id", msgId);
    }

    @Override
    public void getGiftInfo(RequestCallback callback) {
        post("getGiftInfo", BaseResultBean.class, callback);
    }

    @Override
    public void getGiftCode(String giftId, RequestCallback callback) {
        post("getGiftCode", BaseResultBean.class, callback, "gift_id", giftId);
    }

    /**
     * Keeps the contact's phone, QQ and URL (data keys phone, qq, url) in the preferences.
     */
    @Override
    public void getCustomerServiceContact(final Activity activity, String username, String roleId,
        String roleName, String serverId, final RequestCallback callback) {
        // The wrapper updates the stored contact before the caller sees the answer, so the default
        // UI's gotoOnlineCustomerService can read the URL from the preferences.
        post("getCustomerServiceContact",
            new TypeToken<BaseResultBean<Map<String, String>>>() {}.getType(),
            new RequestCallback<BaseResultBean<Map<String, String>>>() {
                @Override
                public void onRequestFinished(String tag, BaseResultBean<Map<String, String>> data) {
                    // Only a success answer (ret 1) that has data is stored; a failed call leaves
                    // the earlier values. A key missing from data is passed to save as null.
                    if (data != null && data.ret == 1 && data.data != null) {
                        YJSharePreferences.save(activity, YJSharePreferences.CUSTOMER_SERVICE_PHONENUM,
                            data.data.get("phone"));
                        YJSharePreferences.save(activity, YJSharePreferences.CUSTOMER_SERVICE_QQ,
                            data.data.get("qq"));
                        YJSharePreferences.save(activity, YJSharePreferences.CUSTOMER_SERVICE_URL,
                            data.data.get("url"));
                    }
                    // The caller is told in every case, with null when the call or the parse
                    // failed.
                    callback.onRequestFinished(tag, data);
                }
            }, "uname", username, "role_id", roleId, "role_name", roleName, "server_id", serverId);
    }

    @Override
    public void uploadsWechatPayInfo(String serverId, String payMoney, String uuid, String orderId,
        RequestCallback<RechargeWebJavaBean> callback) {
        // The WeChat upload's tag is uploadsWechatInfo, which differs from its method's name.
        uploadOrder("uploadsWechatInfo", serverId, payMoney, uuid, orderId, callback);
    }

    @Override
    public void uploadsAlipayInfo(String serverId, String payMoney, String uuid, String orderId,
        RequestCallback<RechargeWebJavaBean> callback) {
        uploadOrder("uploadsAlipayInfo", serverId, payMoney, uuid, orderId, callback);
    }

    @Override
    public void uploadsUpmpOrderInfo(String serverId, String payMoney, String uuid, String orderId,
        RequestCallback<RechargeWebJavaBean> callback) {
        uploadOrder("uploadsUpmpOrderInfo", serverId, payMoney, uuid, orderId, callback);
    }

    private void uploadOrder(String tag, String serverId, String payMoney, String uuid,
        String orderId, RequestCallback<RechargeWebJavaBean> callback) {
        // The three pay uploads send the same four fields and differ only in tag.
        post(tag, RechargeWebJavaBean.class, callback, "server_id", serverId, "money", payMoney,
            "uuid", uuid, "order_id", orderId);
    }

    /**
     * Answers the server's JSON text as it came.
     */
    @Override
    public void getOrderPayState(String orderId, RequestCallback<String> callback) {
        // post compares the type with String.class and skips Gson in that case.
        post("getOrderPayState", String.class, callback, "order_id", orderId);
    }

    @Override
    public void expandPayment(int payType, String serverId, String payMoney, String orderId,
        String ext, String roleId, DefaultCallback<BaseResultBean<String>> callback) {
        // pay_type is sent as decimal text, for example 2 becomes "2"; null values among the other
        // fields go out as empty strings.
        post("expandPayment", new TypeToken<BaseResultBean<String>>() {}.getType(), callback,
            "pay_type", String.valueOf(payType), "server_id", serverId, "money", payMoney,
            "order_id", orderId, "ext", ext, "role_id", roleId);
    }

    @Override
    public void uploadPayData(String orderId, String payType, int payMode,
        RequestCallback callback) {
        post("uploadPayData", BaseResultBean.class, callback, "order_id", orderId, "pay_type",
            payType, "pay_mode", String.valueOf(payMode));
    }

    /**
     * The params and the URL are fixed on the calling thread before the worker starts, so a token
     * change after the call does not affect a request already in flight.
     */
    private <T> void post(final String tag, final Type type, final RequestCallback<T> callback,
        String... keyValues) {
        // A LinkedHashMap keeps the form in insertion order: game_id, username, token, then the
        // call's own pairs. A pair that reuses one of those three keys replaces its value.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", String.valueOf(presenter.getGameId()));
        YJToken token = presenter.getToken();
        params.put("username", token == null ? "" : token.getUsername());
        params.put("token", token == null ? "" : token.getToken());
        // Steps two at a time over key/value pairs. With an odd length the last key has no value
        // and is dropped; for example, length 3 sends only the first pair.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        final String url = presenter.getSDKConfig().getServerUrl() + "/" + tag;
        // Each call gets its own thread, named after the tag so log lines and thread dumps show
        // which call it is.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T data = null;
                try {
                    String body = request(url, params);
                    // Gson returns null for an empty body, so an empty answer also reaches the
                    // callback as null; a malformed body throws and is logged.
                    data = type == String.class ? (T) body : (T) gson.fromJson(body, type);
                } catch (Exception e) {
                    Log.e(tag + " failed: " + e);
                }
                final T result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast needs all of these: no result, a DefaultCallback,
                        // isShowErrorTip() true, and a main activity to show on. A plain
                        // RequestCallback never gets it.
                        if (result == null && callback instanceof DefaultCallback
                            && ((DefaultCallback) callback).isShowErrorTip()
                            && YJState.get().getMainActivity() != null) {
                            Toast.makeText(YJState.get().getMainActivity(), "网络异常，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                        }
                        // Runs after any toast, on the main thread, whether or not the call
                        // succeeded.
                        callback.onRequestFinished(tag, result);
                    }
                });
            }
        }, "YJConnector-" + tag).start();
    }

    /**
     * Posts params as a form-encoded body and returns the answer body decoded as UTF-8. Any status
     * other than 200 throws, and post turns that into a null result.
     */
    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The separator goes only between pairs, so a body reads like a=1&b=2 with no leading
            // or trailing &.
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded in UTF-8, so a space becomes + and an & or = inside
            // a value cannot split the pair.
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each to connect and to read; a timeout throws and ends as a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Only exactly 200 passes; any other code, for example 204 or 500, throws with the
            // code in its message.
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return buf.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, releasing the connection.
            conn.disconnect();
        }
    }
}
