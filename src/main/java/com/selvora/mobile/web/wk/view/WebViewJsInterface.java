package com.selvora.mobile.web.wk.view;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.selvora.mobile.web.activity.WebActivity;
import com.selvora.mobile.web.wk.IWebView;

import org.json.JSONObject;

/**
 * The page's bridge into the SDK, registered on the WebView as window.AndroidCallBack.
 */
public class WebViewJsInterface {
    public static final String NAME = "AndroidCallBack";
    protected final WebActivity activity;
    protected final IWebView webView;

    public WebViewJsInterface(WebActivity activity, IWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * The activity's getWebExtras() as a JSON object, "{}" when there are none.
     */
    @JavascriptInterface
    public String getWebExtras() {
        JSONObject json = new JSONObject();
        Bundle extras = activity.getWebExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } catch (Exception ignored) {
                    // a value JSON can't hold is left out
                }
            }
        }
        return json.toString();
    }

    /**
     * Asks the page to log in again by calling its reLogin().
     */
    public void reLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.load("javascript:reLogin()");
            }
        });
    }
}
