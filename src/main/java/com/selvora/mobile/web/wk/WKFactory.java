/*
 * Builds the IWebView for an activity; each call returns a new SystemWebView.
 */
package com.selvora.mobile.web.wk;

import android.app.Activity;

import com.selvora.mobile.web.wk.view.SystemWebView;

public class WKFactory {

    public static IWebView createWebView(Activity activity) {
        return new SystemWebView(activity);
    }
}
