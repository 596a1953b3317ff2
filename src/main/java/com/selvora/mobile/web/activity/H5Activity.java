/*
 * Hosts the game's web page and connects it to the YJAPI SDK singleton. onCreate installs URL and
 * page-done handlers and a JS interface on the web view, and registers a receiver that pauses the
 * web view when the screen turns off and resumes it when it turns on. It then starts the SDK
 * through onCreated. SDK callbacks drive the session: a successful login stores the token and
 * loads the game URL, and a logout clears it, reloads the local background page and asks for login
 * again. Activity lifecycle events are forwarded to the SDK, and back presses go to the SDK's exit
 * flow, which ends in onExit.
 */
package com.selvora.mobile.web.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

public  class H5Activity extends H5BaseActivity implements YJAPI.SDKCallBack, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String BACKGROUND_HTML = "file:///android_asset/background.html";
    /**
     * Set only by a successful onLoginResult and cleared by onLogoutResult; null means no
     * logged-in user, so getWebExtras then omits the user fields.
     */
    private YJToken userInfo;
    /**
     * True until the first page finishes loading; that first finish hides the background view
     * once, and later page loads leave it alone.
     */
    private boolean first = true;

    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // When the target SDK is 26 the web view is visible from the start, so it shows the
        // bundled background page before any login.
        if (isLoadBackgroundUrl()) {
            getWebview().load(BACKGROUND_HTML);
        }
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                // URLs with either of these two scheme prefixes are handed to Utils.jumpUri and
                // reported as handled with true; empty, null and all other URLs return false.
                if (!TextUtils.isEmpty(url) && (url.startsWith("alipay") || url.startsWith("weixin"))) {
                    Utils.jumpUri(H5Activity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String url) throws Exception {
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    // Flips first to false so this branch runs only once per activity instance.
                    first = !first;
                }
            }
        });
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this, getWebview()));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy, which needs this same receiver instance.
        registerReceiver(homeAndLockReceiver, filter);

        // Runs after all web view wiring, so an override can rely on the handlers and JS interface
        // being in place; the default starts the SDK.
        onCreated();
    }

    protected void onCreated() {
        initSDK();
    }
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // home键
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // 屏幕亮了
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // 屏幕黑了
                getWebview().onPause();
            }
        }
    };
    /**
     * Passes this activity as the SDK callback, so onInitResult, onLoginResult, onLogoutResult and
     * onExit arrive here. The config is set before initSDK, and the SDK's onCreate is forwarded
     * only after init and the orientation call.
     */
    protected final void initSDK() {
        InitConfig config = new InitConfig.Builder(this).build();
        YJAPI.getInstance().setInitConfig(config).initSDK(this, this);
        YJAPI.getInstance().setScreenOrientation(0);
        YJAPI.getInstance().onCreate(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the SDK exit flow instead of closing the activity directly; finishing
        // happens only when the SDK calls onExit.
        YJAPI.getInstance().exit(this);
    }

    @Override
    public Bundle getWebExtras() {
        Bundle extra = super.getWebExtras();
        // The parent may return null, so a fresh Bundle keeps the game_id write from failing.
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putInt("game_id", YJAPI.getInstance().getGameId());
        if (userInfo != null) {
            extra.putString("user_name", userInfo.getUsername());
            // The numeric user ID is stored as a string, for example 12345 becomes "12345".
            extra.putString("user_id", String.valueOf(userInfo.getUserID()));
            extra.putString("sdk_session", userInfo.getToken());
        }
        return extra;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default key handling does not also act
        // on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YJAPI.getInstance().exit(H5Activity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
        // The receiver is unregistered after the SDK's onDestroy.
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YJAPI.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onInitResult(int resultCode) {
        // Only 0 counts as success; any other code is logged as a failure and changes no state.
        if (resultCode == 0) {
            Log.i("init success");
        } else {
            Log.i("init fail");
        }
    }

    @Override
    public final void onLogoutResult(int logoutResult) {
        Log.i("logout success");
        // Only codes 0 and 10 reset the session; any other code leaves userInfo and the views as
        // they were. With target SDK 26 the web view stays visible and shows the background page;
        // otherwise the background image is shown and the web view is hidden while the page loads
        // behind it.
        if (logoutResult == 0 || logoutResult == 10) {
            userInfo = null;
            if (isLoadBackgroundUrl()) {
                getWebview().getWebView().setVisibility(View.VISIBLE);
            } else {
                showViewBackground(true);
                getWebview().getWebView().setVisibility(View.GONE);
            }
            getWebview().load(BACKGROUND_HTML);
            onLogoutSuccess();
        }
    }

    /**
     * Default behaviour after logout is to open the SDK login again; subclasses can override it.
     */
    public void onLogoutSuccess() {
        YJAPI.getInstance().login(this);
    }
    @Override
    public void onExit() {
        finish();
        // finish() alone would keep the process alive; System.exit(0) ends it right away.
        System.exit(0);
    }

    @Override
    public final void onLoginResult(YJToken authResult) {
        // On success userInfo is set before the game URL loads, and the background image is hidden
        // so the web view shows.
        if (authResult.isSuc()) {
            String url = YJAPI.getInstance().getGameLoginUrl(CommonUtils.getVersion(this));
            Log.d("url--->" + url);
            userInfo = authResult;
            showViewBackground(false);
            getWebview().load(url);
            getWebview().getWebView().setVisibility(View.VISIBLE);
            onLoginSuccess(authResult);
        } else {
            // The null check comes first because getExtension may be null. Extension "5" while the
            // SDK still reports a logged-in state triggers reLogin through the JS interface. Every
            // failure path ends in onLoginFailed.
            if (authResult.getExtension() != null && authResult.getExtension().equals("5") && YJAPI.getInstance().isLogged()) {
                getWebview().getWebViewJsInterface().reLogin();
            } else {
                Log.i("get Token fail");
            }
            onLoginFailed();
        }
    }

    /**
     * Empty hooks for subclasses, called after the default login handling.
     */
    protected void onLoginSuccess(YJToken authResult) {

    }

    protected void onLoginFailed() {

    }

    @Override
    public void onPayResult(int result) {

    }

    protected final boolean hasPermission(String permission) {
        return YJAPI.getInstance().hasPermission(permission);
    }

    public void requestPermission(int requestCode, YJAPI.PermissionGrantedCallback listener, String... permissions) {
        YJAPI.getInstance().requestPermission(this, requestCode, listener, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the SDK, which matches them with the listener passed to
        // requestPermission.
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected final WebViewJsInterface getAndroidCallBack() {
        return getWebview().getWebViewJsInterface();
    }

    public void loadUrl(String url) {
        getWebview().load(url);
        // The web view is made visible as well, because a logout without the background-URL mode
        // leaves it hidden.
        getWebview().getWebView().setVisibility(View.VISIBLE);
    }

}
