/*
 * Core SDK operations. init takes the presenter for settings and session and the connector for
 * server calls; the others act on the given activity.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * The SDK's public jobs.
 */
public interface ISDK {
    void init(IPresenter presenter, IConnector connector);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    /**
     * data carries the role's server, ID and name.
     */
    void submitExtraData(Activity activity, YJUserExtraData data);

    void pay(Activity activity, SDKOrderParams orderParams);

    void reset();
}
