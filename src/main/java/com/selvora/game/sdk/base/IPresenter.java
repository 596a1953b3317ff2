/*
 * Read access to the SDK's settings, the game callback and the session, plus session clearing and
 * permission checks; YJPresenter implements it.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameData;
import com.selvora.game.sdk.net.model.UserInfo;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * The SDK's state: settings, the game's callback and the session.
 */
public interface IPresenter {
    int getGameId();

    int getLoginType();

    String getH5WebUrl();

    YJSDKParams getSDKConfig();

    YJAPI.SDKCallBack getSDKCallBack();

    /**
     * In YJPresenter this is null until a successful login result and again after clear.
     */
    YJToken getToken();

    UserInfo getUserInfo();

    GameData getGameData();

    FloatWinInfoData getFloatWinInfo();

    /**
     * In YJPresenter this is a new Bundle on each call, holding only game_id.
     */
    Bundle getExtra();

    /**
     * In YJPresenter, reset also resets BaseSDK; logout and switchAccount pass false.
     */
    void clear(boolean reset);

    boolean hasPermission(String permission);

    /**
     * key and deniedCallback may be null, as YJAPI.requestPermission passes them.
     */
    void requestPermission(Activity activity, String key,
        PermissionHelper.PermissionGrantedCallback callback,
        PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions);
}
