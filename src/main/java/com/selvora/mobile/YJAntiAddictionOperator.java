package com.selvora.mobile;

import android.app.Activity;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;

/**
 * The anti-addiction rules (declared here with the members BaseSDK calls; the screens issue fills
 * them).
 */
public class YJAntiAddictionOperator {
    protected final IPresenter presenter;
    protected final IConnector connector;
    protected final IUI ui;
    protected Activity activity;
    protected AntiAddictionCallback callback;

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(boolean ret, int code, String info);
    }

    public YJAntiAddictionOperator(IPresenter presenter, IConnector connector, IUI ui) {
        this.presenter = presenter;
        this.connector = connector;
        this.ui = ui;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback) {
        this.callback = callback;
    }

    public void start(String username, int age, String info) {
    }

    public void showTips(Activity context) {
    }

    public boolean isShowTimeTips() {
        return false;
    }

    public void updateTime() {
    }

    public void resume(Activity activity) {
    }

    public void clear() {
    }
}
