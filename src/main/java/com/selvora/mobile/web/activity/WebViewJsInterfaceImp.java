package com.selvora.mobile.web.activity;

import android.webkit.JavascriptInterface;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * The H5 pages' calls into the SDK: the login page's result, the game's pay and logout. Each runs
 * on the UI thread.
 */
public class WebViewJsInterfaceImp extends WebViewJsInterface {

    public WebViewJsInterfaceImp(H5Activity activity, IWebView webView) {
        super(activity, webView);
    }

    /**
     * The login result as JSON: suc, username, userID, token, extension, and optionally gameData
     * and floatWinInfo.
     */
    @JavascriptInterface
    public void loginResult(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJAPI.getInstance().onLoginResult(json);
            }
        });
    }

    /**
     * An order as JSON, with the field names of SDKOrderParams.
     */
    @JavascriptInterface
    public void pay(String orderJson) {
        final SDKOrderParams params = Utils.fromJson(orderJson, SDKOrderParams.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJAPI.getInstance().pay(activity, params);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJAPI.getInstance().logout(activity);
            }
        });
    }
}
