/*
 * Wraps one android.webkit.WebView with JavaScript and DOM storage turned on, and routes its
 * callbacks to handlers set after construction. The handler and progress bar fields are read when
 * each callback fires, so setting or replacing them later takes effect on the next callback.
 * Exceptions from a handler are logged and never reach the WebView. With no handler, URLs load
 * normally and finished pages are ignored.
 */
package com.selvora.mobile.web.wk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvora.common.Log;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.IWebView;

/**
 * The IWebView over android.webkit.WebView: URL loads go to the OpenUrlHandler, finished pages to
 * the PageDoneHandler, and the progress bar follows loading.
 */
public class SystemWebView implements IWebView {
    private final WebView webView;
    private ProgressBar progressBar;
    private OpenUrlHandler openUrlHandler;
    private PageDoneHandler pageDoneHandler;
    private WebViewJsInterface jsInterface;

    @SuppressLint("SetJavaScriptEnabled")
    public SystemWebView(Activity activity) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both shouldOverrideUrlLoading overloads lead to openUrl, so the handler sees the URL
        // whichever one the platform version calls.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // With no handler, finished pages are ignored; an exception is logged so that a
                // failing handler does not break the WebView callback.
                if (pageDoneHandler != null) {
                    try {
                        pageDoneHandler.handle(url);
                    } catch (Exception e) {
                        Log.e("page done handler failed:" + e.getMessage());
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // At 100 the bar is hidden; any lower value, such as 40 on a new load, shows
                    // it again.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns the handler's answer, where true stops the WebView from loading the URL; with no
     * handler, or when the handler throws, it returns false and the WebView loads the URL itself.
     */
    private boolean openUrl(String url) {
        if (openUrlHandler == null) {
            return false;
        }
        try {
            return openUrlHandler.handle(url);
        } catch (Exception e) {
            Log.e("open url handler failed:" + e.getMessage());
            return false;
        }
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void addTo(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
        parent.addView(webView, layoutParams);
    }

    @Override
    public void addProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // The bar becomes a child of the WebView, so it is drawn over the page; only the last bar
        // added gets progress updates.
        webView.addView(progressBar);
    }

    @Override
    public void noScroll() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void load(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setOpenUrlHandler(OpenUrlHandler handler) {
        this.openUrlHandler = handler;
    }

    @Override
    public void setPageDoneHandler(PageDoneHandler handler) {
        this.pageDoneHandler = handler;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(WebViewJsInterface jsInterface) {
        this.jsInterface = jsInterface;
        // Registered under WebViewJsInterface.NAME; the same object is kept so
        // getWebViewJsInterface can return it.
        webView.addJavascriptInterface(jsInterface, WebViewJsInterface.NAME);
    }

    @Override
    public WebViewJsInterface getWebViewJsInterface() {
        return jsInterface;
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void syncCookie() {
        // Writes the cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }

    /**
     * This WebView starts no activity (no file chooser), so no result is waited for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
