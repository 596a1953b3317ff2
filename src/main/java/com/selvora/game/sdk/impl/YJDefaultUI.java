/*
 * Implements the SDK's UI calls against the given activity. Each show method builds a new dialog
 * or fragment and shows it at once without keeping a reference. The one exception is the progress
 * dialog, held in a field so a later showProgress or dismissProgress can close it. The presenter
 * is read only by the home dialog, for the float window's info. Listeners are passed on to the
 * process-wide ActionListenerSet.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IYJDefaultUI;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.mobile.dialog.YJCustomerServiceDialog;
import com.selvora.mobile.dialog.YJGiftDialog;
import com.selvora.mobile.dialog.YJHomeDialog;
import com.selvora.mobile.dialog.YJMailDialog;
import com.selvora.mobile.dialog.YJWxGzhDialog;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * The SDK's default UI: toast, progress, the exit and pay dialogs, and the home, mail, gift,
 * customer service, online service and WeChat account screens. It shows no float view.
 */
public class YJDefaultUI implements IYJDefaultUI {
    private final IPresenter presenter;
    /**
     * The progress dialog on screen, or null; showProgress replaces it and dismissProgress clears
     * it.
     */
    private ProgressDialog progress;

    public YJDefaultUI(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(Activity activity, String msg) {
        // A null activity, or a null or empty message, shows nothing instead of a blank toast.
        if (activity != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(Activity activity, String msg) {
        // Closing any earlier dialog first keeps at most one on screen; otherwise the old one
        // would lose its only reference and could never be dismissed.
        dismissProgress();
        progress = ProgressDialog.show(activity, null, msg);
    }

    @Override
    public void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            // Clearing the field makes a second dismissProgress call do nothing.
            progress = null;
        }
    }

    @Override
    public void addActionListener(String key, IActionListener listener) {
        // This is the same shared set that YJBaseDialog and YJWebReActivity send their actions
        // through.
        ActionListenerSet.get().add(key, listener);
    }

    @Override
    public void hideFloatView() {
    }

    @Override
    public void changeFloatViewState(boolean show, int state) {
    }

    @Override
    public void showExitDialog(Activity activity, Bundle args,
        YJExitDialogFragment.OnExitListener listener) {
        YJExitDialogFragment fragment = new YJExitDialogFragment();
        fragment.setArguments(args);
        fragment.setOnExitListener(listener);
        // The class name is the fragment's tag in the activity's fragment manager.
        fragment.show(activity.getFragmentManager(), YJExitDialogFragment.class.getName());
    }

    @Override
    public void showPayDialog(Activity activity, SDKOrderParams params, int paymentType,
        String paymentDesc, String paymentIcon) {
        YJPayDialog dialog = new YJPayDialog(activity, params, paymentType);
        dialog.setPaymentDesc(paymentDesc);
        dialog.setPaymentIcon(paymentIcon);
        dialog.show();
    }

    @Override
    public void showHomeDialog(Activity activity) {
        FloatWinInfoData info = presenter.getFloatWinInfo();
        // The flag is true only when getFloatWinInfo() returns info and that info has a WeChat
        // config; a null info gives false.
        new YJHomeDialog(activity, info != null && info.wxConfig != null).show();
    }

    @Override
    public void showMailDialog(Activity activity) {
        new YJMailDialog(activity).show();
    }

    @Override
    public void showGiftDialog(Activity activity) {
        new YJGiftDialog(activity).show();
    }

    @Override
    public void showCustomerServiceDialog(Activity activity) {
        new YJCustomerServiceDialog(activity).show();
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, int showDefault) {
        // The online service screen opens only once a customer service URL is stored, which the
        // connector's getCustomerServiceContact saves from a successful answer. With none stored,
        // a toast says there is no online service and nothing opens.
        if (TextUtils.isEmpty(YJSharePreferences.getString(activity,
            YJSharePreferences.CUSTOMER_SERVICE_URL))) {
            showToast(activity, "暂无在线客服");
            return;
        }
        new YJOnlineServiceDialogFragment().show(activity.getFragmentManager(),
            YJOnlineServiceDialogFragment.class.getName());
    }

    @Override
    public void showWxGzhDialog(Activity activity, String name, String qrcode) {
        new YJWxGzhDialog(activity, name, qrcode).show();
    }
}
