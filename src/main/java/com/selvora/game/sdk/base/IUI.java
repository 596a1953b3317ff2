/*
 * Contract for the SDK's visible parts: toasts, a progress indicator, the float view, and the
 * home, mail, gift and customer-service screens, plus a dialog showing a name with a QR code.
 * Action listeners for these screens are registered under a key.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

/**
 * The SDK's screens, as BaseSDK asks for them.
 */
public interface IUI {
    void showToast(Activity activity, String msg);

    void showProgress(Activity activity, String msg);

    /**
     * Takes no activity and closes whatever showProgress opened.
     */
    void dismissProgress();

    void addActionListener(String key, IActionListener listener);

    void hideFloatView();

    void changeFloatViewState(boolean show, int state);

    void showHomeDialog(Activity activity);

    void showMailDialog(Activity activity);

    void showGiftDialog(Activity activity);

    void showCustomerServiceDialog(Activity activity);

    void gotoOnlineCustomerService(Activity activity, int showDefault);

    void showWxGzhDialog(Activity activity, String name, String qrcode);
}
