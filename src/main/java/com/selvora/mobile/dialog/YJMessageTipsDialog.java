/*
 * An alert with confirm and cancel buttons, made from the parent's Builder with auto-dismiss left
 * on, so either click closes it first. Confirm then runs the View.OnClickListener given by
 * setConfirmClickListener, which is looked up at click time.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * A title, a message and confirm / cancel buttons; either button closes it, confirm then runs its
 * listener.
 */
public class YJMessageTipsDialog extends YJCustomAlertDialog {
    private View.OnClickListener confirmClickListener;

    public YJMessageTipsDialog(Activity activity, String title, String message, String confirmText, String cancelText) {
        // A null listener on cancel makes that button only close the dialog.
        super(activity, new Builder().setTitle(title).setInfo(message).setNegativeButton(cancelText, null));
        // Put on the dialog's own builder, the same object setupView reads the button texts and
        // listeners from.
        builder.setPositiveButton(confirmText, new CustomClickListener() {
            @Override
            public void onCustomClick(View v, Dialog dialog) {
                // No listener set means confirm only closes the dialog.
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }
}
