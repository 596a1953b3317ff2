package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;

/**
 * A title, a message and confirm / cancel buttons; either button closes it, confirm then runs its
 * listener.
 */
public class YJMessageTipsDialog extends YJBaseDialog {
    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private View.OnClickListener confirmClickListener;

    public YJMessageTipsDialog(Activity activity, String title, String message, String confirmText, String cancelText) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_vivo"));
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_message_tips");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(title);
        ((TextView) contentView.findViewById(loadId("yj_tips_message"))).setText(message);
        TextView confirm = contentView.findViewById(loadId("yj_tips_confirm"));
        TextView cancel = contentView.findViewById(loadId("yj_tips_cancel"));
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyDialogCompat();
    }
}
