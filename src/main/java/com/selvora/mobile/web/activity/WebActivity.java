package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * An activity that hosts a web page in getFrame() and hands the page getWebExtras().
 */
public abstract class WebActivity extends Activity {

    public abstract ViewGroup getFrame();

    /**
     * The extras the activity was started with, or null.
     */
    public Bundle getWebExtras() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getExtras();
    }
}
