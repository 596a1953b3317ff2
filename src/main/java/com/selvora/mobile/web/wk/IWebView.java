/*
 * Declares what an H5 activity needs from its web view: placing it in a layout, loading URLs,
 * hooking URL loads and finished pages, a JavaScript bridge, and passing on lifecycle and
 * activity-result calls.
 */
package com.selvora.mobile.web.wk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * The web view an H5 activity hosts, made by WKFactory.
 */
public interface IWebView {
    View getWebView();

    void addTo(ViewGroup parent, FrameLayout.LayoutParams layoutParams);

    void addProgressBar(ProgressBar progressBar);

    void noScroll();

    void load(String url);

    /**
     * The handler decides for each URL whether the web view loads it itself.
     */
    void setOpenUrlHandler(OpenUrlHandler handler);

    void setPageDoneHandler(PageDoneHandler handler);

    void addJavascriptInterface(WebViewJsInterface jsInterface);

    WebViewJsInterface getWebViewJsInterface();

    void onResume();

    void onPause();

    void syncCookie();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
