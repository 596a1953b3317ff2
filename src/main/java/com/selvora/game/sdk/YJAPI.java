/*
 * Process-wide entry point for the game: initSDK builds the presenter, and through it BaseSDK,
 * from the init settings; login, pay, exit and the activity's lifecycle hooks are then forwarded
 * through the presenter to BaseSDK. The shared YJState singleton carries the main activity,
 * orientation, strict-permission flag and role data between these calls. Every method other than
 * getInstance, setInitConfig, initSDK, isLogged and setScreenOrientation reads presenter, so
 * initSDK must come first.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.base.YJPresenter;
import com.selvora.game.sdk.net.YJConnector;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * The game's start into the SDK: init, login, logout, pay, exit and the activity's lifecycle.
 */
public class YJAPI {
    /**
     * Created lazily by getInstance, one per process.
     */
    private static YJAPI instance;
    /**
     * Set by setInitConfig or, when still null at initSDK, built from the app's assets.
     */
    private InitConfig initConfig;
    private YJPresenter presenter;

    /**
     * The game's callback.
     */
    public interface SDKCallBack {
        void onInitResult(int resultCode);

        void onLoginResult(YJToken token);

        void onLogoutResult(int logoutResult);

        void onPayResult(int result);

        void onExit();
    }

    public interface PermissionGrantedCallback {
        void onPermissionGranted(int requestCode, String... permissions);
    }

    /**
     * Synchronized so that two threads calling at once cannot make two instances.
     */
    public static synchronized YJAPI getInstance() {
        if (instance == null) {
            instance = new YJAPI();
        }
        return instance;
    }

    /**
     * Takes effect only on a later initSDK. Once the presenter exists, its settings stay those of
     * the first init, although the strict-permission flag is re-read on each initSDK.
     */
    public YJAPI setInitConfig(InitConfig config) {
        initConfig = config;
        return this;
    }

    /**
     * Starts the SDK from the init config (the settings when none was set) and reports
     * onInitResult(0). The presenter and connector are made on the first call only, as
     * BaseSDK.init keeps its first; the main activity is set on each call.
     */
    public void initSDK(Activity activity, SDKCallBack callBack) {
        // Set on every call, so a repeated initSDK moves the SDK's main activity to the one passed
        // here.
        YJState.get().setMainActivity(activity);
        if (initConfig == null) {
            initConfig = new InitConfig.Builder(activity).build();
        }
        YJSDKParams params = initConfig.getParams();
        // Re-read on each call from whichever config is current.
        YJState.get().setStrictPermission(params.isStrictPermission());
        // Guarded so a repeated initSDK keeps the first presenter and its callback; a callBack
        // passed later is used only for onInitResult below.
        if (presenter == null) {
            presenter = new YJPresenter(params, callBack);
            presenter.initSDK(new YJConnector(presenter));
        }
        YJSharePreferences.isInitFinish = true;
        // callBack may be null; when given, it gets result code 0 on each call.
        if (callBack != null) {
            callBack.onInitResult(0);
        }
    }

    /**
     * For the H5 login page: its login result as JSON.
     */
    public void onLoginResult(String json) {
        // The presenter parses the JSON, stores the session and tells BaseSDK on success, and
        // hands the parsed token to the game callback either way.
        presenter.onLoginResult(json);
    }

    public int getGameId() {
        return presenter.getGameId();
    }

    /**
     * The settings' game URL with the app version.
     */
    public String getGameLoginUrl(String version) {
        // Example: game_url "game/play" with version "1.2" gives "game/play?version=1.2", and
        // "game/play?s=3" gives "game/play?s=3&version=1.2". The version is appended as given,
        // without encoding.
        String url = presenter.getSDKConfig().getGameUrl();
        return url + (url.contains("?") ? "&" : "?") + "version=" + version;
    }

    public boolean isLogged() {
        // False before initSDK and after logout or switchAccount, which clear the token; true only
        // after a successful login result.
        return presenter != null && presenter.getToken() != null;
    }

    public void setScreenOrientation(int orientation) {
        YJState.get().setScreenOrientation(orientation);
    }

    public void login(Activity activity) {
        // Goes straight to BaseSDK. Logout and switchAccount instead pass through the presenter so
        // it can also drop the session.
        presenter.getSDK().login(activity);
    }

    public void logout(Activity activity) {
        // The presenter logs out in BaseSDK, drops the session and then reports the logout result.
        presenter.logout(activity);
    }

    public void switchAccount(Activity activity) {
        presenter.switchAccount(activity);
    }

    public void exit(Activity activity) {
        presenter.getSDK().exit(activity);
    }

    public void pay(Activity activity, SDKOrderParams orderParams) {
        // The presenter hands the order to BaseSDK.doPay.
        presenter.pay(activity, orderParams);
    }

    /**
     * Keeps the role (the customer service request sends it) and hands it on.
     */
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        // Stored in YJState first, so later requests read the current role, then forwarded to
        // BaseSDK.
        YJState.get().setUserExtraData(data);
        presenter.getSDK().submitExtraData(activity, data);
    }

    public boolean hasPermission(String permission) {
        return presenter.hasPermission(permission);
    }

    public void requestPermission(Activity activity, final int requestCode,
        final PermissionGrantedCallback listener, String... permissions) {
        // Adapts the caller's listener to PermissionHelper's callback. The key is passed as null
        // and ignored, the captured requestCode is handed back instead, and no denied callback is
        // given.
        presenter.requestPermission(activity, null, new PermissionHelper.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted(String key, String... permissions) {
                listener.onPermissionGranted(requestCode, permissions);
            }
        }, null, permissions);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
        String[] permissions, int[] grantResults) {
        // Given first to PermissionHelper, which requestPermission goes through, and then to
        // BaseSDK for its own requests.
        PermissionHelper.getInstance(activity)
            .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        presenter.getSDK()
            .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * This and the hooks below forward unchanged to BaseSDK and belong in the matching callback of
     * the game's activity.
     */
    public void onCreate(Activity activity) {
        presenter.getSDK().onCreate(activity);
    }

    public void onStart(Activity activity) {
        presenter.getSDK().onStart(activity);
    }

    public void onRestart(Activity activity) {
        presenter.getSDK().onRestart(activity);
    }

    public void onResume(Activity activity) {
        presenter.getSDK().onResume(activity);
        // PermissionHelper is also told of the resume, after BaseSDK.
        PermissionHelper.getInstance(activity).onResume(activity);
    }

    public void onPause(Activity activity) {
        presenter.getSDK().onPause(activity);
    }

    public void onStop(Activity activity) {
        presenter.getSDK().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        presenter.getSDK().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        presenter.getSDK().onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        presenter.getSDK().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        presenter.getSDK().onSaveInstanceState(activity, outState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode,
        Intent data) {
        presenter.getSDK().onActivityResult(activity, requestCode, resultCode, data);
    }
}
