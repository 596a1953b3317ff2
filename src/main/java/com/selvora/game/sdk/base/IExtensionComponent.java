/*
 * Contract for an extension that ExtensionComponentQueue instantiates from manifest meta-data
 * through its no-argument constructor. It receives the presenter, the SDK, an action listener and
 * the UI, handles its own actions, and describes an extra pay method by type, description and
 * icon. It also hooks role submission, login, pay results and the activity's lifecycle.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.floatView.IMenu;

/**
 * An extension the app declares in its manifest (see ExtensionComponentQueue). It sees init, the
 * actions, pay and login, and may hold them back until it calls the callback.
 */
public interface IExtensionComponent {
    /**
     * For the Void callbacks below, onCallback returns null: the call itself is the signal to go
     * on.
     */
    interface OnExecuteCallback<T> {
        T onCallback();
    }

    /**
     * The extension's float menu.
     */
    interface FloatWinMenuView {
        IMenu.OnMenuOpenListener getFloatViewMenuOpenListener();

        Bundle putFloatViewExtra(Bundle bundle);
    }

    void init(IPresenter presenter, ISDK sdk);

    void setActionListener(IActionListener listener);

    void setSDKUI(IUI ui);

    void handleExtensionAction(int action, IActionContainer container, Bundle args);

    void submitUserData(Activity activity, YJUserExtraData data);

    /**
     * The payment goes on only once the extension calls callback.
     */
    void beforePay(Activity activity, SDKOrderParams params, OnExecuteCallback<Void> callback);

    int getPaymentType();

    String getPaymentDesc();

    String getPaymentIcon();

    boolean onPayResult(IActionContainer container, int payType, boolean ret, BaseResultBean result);

    /**
     * isSuccess tells whether the login succeeded; the held step resumes when callback is called.
     */
    void onLoginFinished(boolean isSuccess, OnExecuteCallback<Void> callback);

    FloatWinMenuView getFloatWinMenuView();

    void clear();

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
