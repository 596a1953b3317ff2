package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.fragment.YJExitDialogFragment;

/**
 * The default UI: the screens plus the exit and pay dialogs.
 */
public interface IYJDefaultUI extends IUI {
    void showExitDialog(Activity activity, Bundle args, YJExitDialogFragment.OnExitListener listener);

    void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String paymentDesc,
        String paymentIcon);
}
