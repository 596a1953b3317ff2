/*
 * Calls to the SDK server: user status and real-name checks, messages and their read state, gifts
 * and gift codes, the customer-service contact, pay-order uploads and queries, and a generic
 * payment. Each call is asynchronous and reports through the callback it is given.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.UserStatusData;

import java.util.List;

/**
 * The SDK server's calls. Each answers on the main thread with its tag, and null on failure.
 */
public interface IConnector {
    /**
     * Takes a DefaultCallback, as expandPayment does; the other calls take a RequestCallback.
     */
    void getUserStatus(DefaultCallback<BaseResultBean<UserStatusData>> callback);

    void nppaRealNameQuery(RequestCallback<BaseResultBean> callback);

    /**
     * Checks the real-name state of the given username.
     */
    void getRealNameVerifiedState(String username,
        RequestCallback<RealNameVerifiedResultBean> callback);

    void getMessageInfo(RequestCallback<BaseResultBean<List<MessageInfo>>> callback);

    void updateMsgReadState(String msgId, RequestCallback<AlreadyReadResultBean> callback);

    void getGiftInfo(RequestCallback callback);

    void getGiftCode(String giftId, RequestCallback callback);

    /**
     * The role values are those of the current role, which YJAPI.submitExtraData keeps in YJState.
     */
    void getCustomerServiceContact(Activity activity, String username, String roleId,
        String roleName, String serverId, RequestCallback callback);

    /**
     * These three uploads take the same order fields and differ only in pay channel. payMoney is a
     * String here, unlike the int price of SDKOrderParams.
     */
    void uploadsWechatPayInfo(String serverId, String payMoney, String uuid, String orderId,
        RequestCallback<RechargeWebJavaBean> callback);

    void uploadsAlipayInfo(String serverId, String payMoney, String uuid, String orderId,
        RequestCallback<RechargeWebJavaBean> callback);

    void uploadsUpmpOrderInfo(String serverId, String payMoney, String uuid, String orderId,
        RequestCallback<RechargeWebJavaBean> callback);

    /**
     * The pay state comes back as a raw String.
     */
    void getOrderPayState(String orderId, RequestCallback<String> callback);

    /**
     * payType is an int here but a String in uploadPayData. ext and roleId go with the order.
     */
    void expandPayment(int payType, String serverId, String payMoney, String orderId,
        String ext, String roleId, DefaultCallback<BaseResultBean<String>> callback);

    void uploadPayData(String orderId, String payType, int payMode, RequestCallback callback);
}
