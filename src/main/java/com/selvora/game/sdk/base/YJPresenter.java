/*
 * Holds the session the SDK runs on and routes YJAPI's calls to the BaseSDK singleton. Settings
 * and the game callback are fixed at construction. The session fields (token, user, game data,
 * float-window info) are filled only by a successful onLoginResult and emptied together by clear.
 * initSDK hands BaseSDK this presenter and the connector; permission checks go to
 * PermissionHelper.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameData;
import com.selvora.game.sdk.net.model.UserInfo;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * Holds the settings, the game's callback and the session (token, user, game data, float-window
 * info), and takes YJAPI's calls to BaseSDK.
 */
public class YJPresenter implements IPresenter {
    /**
     * Every settings getter below reads through this object on each call.
     */
    private final YJSDKParams params;
    /**
     * May be null; onLoginResult checks it before use, while getSDKCallBack returns it as is.
     */
    private final YJAPI.SDKCallBack callBack;
    /**
     * One Gson instance, reused for both parses of each login result.
     */
    private final Gson gson = new Gson();
    private YJToken token;
    private UserInfo userInfo;
    private GameData gameData;
    private FloatWinInfoData floatWinInfo;

    /**
     * The parts of a login result besides the token.
     */
    private static class LoginData {
        GameData gameData;
        FloatWinInfoData floatWinInfo;
        String yearOfBirth;
    }

    public YJPresenter(YJSDKParams params, YJAPI.SDKCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
    }

    /**
     * BaseSDK receives this presenter for settings and session, and the connector for server
     * calls.
     */
    public void initSDK(IConnector connector) {
        BaseSDK.getInstance().init(this, connector);
    }

    public BaseSDK getSDK() {
        return BaseSDK.getInstance();
    }

    public void pay(Activity activity, SDKOrderParams orderParams) {
        BaseSDK.getInstance().doPay(activity, orderParams);
    }

    /**
     * The login page's result, JSON: suc, username, userID, token, extension, and optionally
     * gameData, floatWinInfo and yearOfBirth. A success is kept as the session.
     */
    public void onLoginResult(String json) {
        // The same text is parsed twice: once as the token, once for the remaining parts. A
        // missing suc reads as false, so such a result counts as a failure.
        YJToken result = gson.fromJson(json, YJToken.class);
        // On failure the previous session is kept unchanged, and the game still receives the
        // result below.
        if (result.isSuc()) {
            LoginData data = gson.fromJson(json, LoginData.class);
            token = result;
            // yearOfBirth is null when the JSON has none.
            userInfo = new UserInfo(result.getUsername(), data.yearOfBirth);
            gameData = data.gameData;
            floatWinInfo = data.floatWinInfo;
            // Called after the fields are set, so anything BaseSDK reads from this presenter at
            // that point sees the new session.
            BaseSDK.getInstance().onLogged(true);
        }
        // Reached on success and failure alike, after BaseSDK has been told.
        if (callBack != null) {
            callBack.onLoginResult(result);
        }
    }

    public void logout(Activity activity) {
        // BaseSDK.logout runs while the session is still set. clear(false) then drops it without
        // resetting BaseSDK, and the result is reported last, when getToken already returns null.
        BaseSDK.getInstance().logout(activity);
        clear(false);
        BaseSDK.getInstance().logoutResultCallback();
    }

    public void switchAccount(Activity activity) {
        // Follows the same three-step order as logout.
        BaseSDK.getInstance().switchAccount(activity);
        clear(false);
        BaseSDK.getInstance().logoutResultCallback();
    }

    @Override
    public int getGameId() {
        // Read from the settings on each call; 0 when game_id is missing or not an integer.
        return params.getGameId();
    }

    @Override
    public int getLoginType() {
        return params.getLoginType();
    }

    @Override
    public String getH5WebUrl() {
        return params.getH5LoginUrl();
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return params;
    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack() {
        return callBack;
    }

    @Override
    public YJToken getToken() {
        return token;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public GameData getGameData() {
        return gameData;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return floatWinInfo;
    }

    @Override
    public Bundle getExtra() {
        // A new Bundle on each call, so a caller's changes don't reach other callers.
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", getGameId());
        return bundle;
    }

    /**
     * Drops the session; reset also resets BaseSDK (float view, open screens, extension).
     */
    @Override
    public void clear(boolean reset) {
        // All four fields are dropped together, so isLogged turns false and no part of an old
        // session remains.
        token = null;
        userInfo = null;
        gameData = null;
        floatWinInfo = null;
        // BaseSDK is reset only on request; logout and switchAccount pass false and keep it.
        if (reset) {
            BaseSDK.getInstance().reset();
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // Checked against the main activity from YJState, which YJAPI.initSDK sets, so this needs
        // initSDK to have run.
        Context context = YJState.get().getMainActivity();
        return PermissionHelper.getInstance(context).hasPermission(context, permission);
    }

    @Override
    public void requestPermission(Activity activity, String key,
        PermissionHelper.PermissionGrantedCallback callback,
        PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions) {
        // Passes every argument through unchanged, including a null key or denied callback.
        PermissionHelper.getInstance(activity)
            .requestPermission(activity, key, callback, deniedCallback, permissions);
    }
}
