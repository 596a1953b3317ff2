/*
 * Loads the pay URL in a WebView, with a Referer header when one is given, and hands weixin and
 * alipay scheme links to Utils.jumpUri. It stays in ActionContainerSet until destroyed. Coming
 * back to it (onRestart) or pressing back sends action 303 once, with the order id, the bg extra
 * as pay type and the amount. When action 303 is then reported through notifyDataChanged, it
 * finishes.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay page of an uploaded order (extras order_id, pay_amount, pay_url, referer, bg). WeChat and
 * Alipay links open their apps; back from the pay app or from this page, it asks for the order's
 * state (action 303) and closes on the answer.
 */
public class YJWebReActivity extends Activity implements IActionContainer {
    /**
     * Set by the first state request so a later back press or return does not ask again.
     */
    private boolean stateAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading these app links itself; any other
                // URL loads in the page.
                if (url.startsWith("weixin") || url.startsWith("alipay")) {
                    Utils.jumpUri(YJWebReActivity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        Map<String, String> headers = new HashMap<>();
        String referer = getIntent().getStringExtra("referer");
        // A missing or empty referer extra sends no Referer header.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(getIntent().getStringExtra("pay_url"), headers);
        ActionContainerSet.get().add(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        askOrderState();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page directly. It closes when the 303
        // answer arrives, and later presses do nothing until then.
        askOrderState();
    }

    private void askOrderState() {
        if (stateAsked) {
            return;
        }
        stateAsked = true;
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.order", getIntent().getStringExtra("order_id"));
        args.putString("ActionCode.Argument.payType", getIntent().getStringExtra("bg"));
        args.putString("ActionCode.Argument.payCount", getIntent().getStringExtra("pay_amount"));
        ActionListenerSet.get().handleAction(303, this, args);
    }

    @Override
    protected void onDestroy() {
        // Removed before super so the set never holds a destroyed activity; remove drops only this
        // exact instance.
        ActionContainerSet.get().remove(this);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        if (action == 303) {
            finish();
        }
    }
}
