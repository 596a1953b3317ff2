/*
 * Builds the activity's screen: it inflates a frame layout chosen by resource name, finds the
 * progress bar and background views by id name, creates the web view through WKFactory and adds it
 * to the frame. The web view gets a top margin when a screen notch is detected in portrait.
 * Depending on whether the target SDK is 26, the screen starts on either the visible web view over
 * a grey background or a background image with the web view hidden. Tapping the background starts
 * the SDK login. Subclasses reach these views through getWebview, getBackground and
 * showViewBackground.
 */
package com.selvora.mobile.web.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvora.common.CommonUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.WKFactory;

class H5BaseActivity extends WebActivity {
    private static final String TAG = H5BaseActivity.class.getSimpleName();
    private FrameLayout mFrame;
    private IWebView mWebview;
    protected View background;

    private String defaultFrameLayout = "yj_progress";
    private ProgressBar progressBar = null;
    private static boolean TBSX5_INIT = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is looked up by the name returned from frameLayout(), so that name must exist
        // as a layout resource in the app package.
        mFrame = (FrameLayout) LayoutInflater.from(H5BaseActivity.this).inflate(getResources().getIdentifier(frameLayout(), "layout", this.getPackageName()), null);
        setContentView(mFrame);
        // Views are found by resource name; findViewById returns null when the current layout has
        // no such id.
        progressBar = this.findViewById(getResources().getIdentifier("gr_h5_reg_req_code_gif_view", "id", this.getPackageName()));
        background = this.findViewById(getResources().getIdentifier("background", "id", this.getPackageName()));
        // The web view must exist before setLoadingStyle and addTo, and initBackground comes last
        // because it changes the web view's visibility.
        mWebview = WKFactory.createWebView(this);
        setLoadingStyle();
        FrameLayout.LayoutParams layoutParams = calculatedWebViewSize();
        mWebview.addTo(mFrame, layoutParams);
        mWebview.noScroll();
        initBackground();
    }

    private void initBackground() {
        if (isLoadBackgroundUrl()) {
            background.setBackgroundColor(Color.rgb(128, 128, 128));
            mWebview.getWebView().setVisibility(View.VISIBLE);
        } else {
            background.setVisibility(View.VISIBLE);
            background.setBackground(getDrawable("yj_default_background"));
            mWebview.getWebView().setVisibility(View.GONE);
        }

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().login(H5BaseActivity.this);
            }
        });
    }

    protected boolean isDefaultFrameLayout() {
        return frameLayout().equals(defaultFrameLayout);
    }

    protected boolean isLoadBackgroundUrl() {
        // Only an exact target SDK of 26 selects the background-URL mode; 25 or 27, for example,
        // take the image path.
        return CommonUtils.getTargetSdkVersion(this) == 26;
    }

    protected void showViewBackground(boolean show) {
        if (background != null) {
            if (show) {
                background.setVisibility(View.VISIBLE);
                background.setBackground(getDrawable("yj_default_background"));
            } else {
                background.setVisibility(View.GONE);
            }
        }
    }

    protected String frameLayout() {
        return "yj_progress";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cookies are synced before super.onDestroy tears the activity down.
        getWebview().syncCookie();
        super.onDestroy();
    }

    @Override
    public ViewGroup getFrame() {
        return this.mFrame;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getBackground() {
        return background;
    }

    protected final IWebView getWebview() {
        return mWebview;
    }

    protected void setLoadingStyle() {
        // The loading bar is added only when a "webview_loadingbar" drawable exists; it is a
        // horizontal bar 3 pixels high that fills the width.
        Drawable drawable = getDrawable("webview_loadingbar");
        if (drawable != null) {
            ProgressBar loadingPb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            loadingPb.setLayoutParams(
                (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3)));
            loadingPb.setProgressDrawable(drawable);
            mWebview.addProgressBar(loadingPb);
        }
    }

    public final int getRes(String name, String type) {
        return this.getResources().getIdentifier(name, type, this.getPackageName());
    }

    public final Drawable getDrawable(String name) {
        int id = this.getRes(name, "drawable");
        // getIdentifier returns 0 for an unknown name, which is mapped to null here.
        return id == 0 ? null : this.getResources().getDrawable(id);
    }

    private FrameLayout.LayoutParams calculatedWebViewSize() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (ScreenUtils.hasNotchInScreenAtOppo(this)) {
            WindowManager windowManager = getWindowManager();
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            // The margin is applied only in portrait, where width is not greater than height.
            if (screenWidth <= screenHeight) {
                // notch description has the form "x,y:x,y"; the second y is the notch height
                String heteromorphism = ScreenUtils.SystemProperties.get("ro.oppo.screen.heteromorphism");
                String[] ss = heteromorphism.split(":");
                try {
                    // For a property value "0,0:100,80" the part after ':' is "100,80", and its
                    // second field gives topMargin 80. Any parse failure is caught and leaves the
                    // margin at 0.
                    lp.topMargin = Integer.valueOf(ss[1].split(",")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return lp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the web view after the activity's own handling.
        mWebview.onActivityResult(requestCode, resultCode, data);
    }
}
