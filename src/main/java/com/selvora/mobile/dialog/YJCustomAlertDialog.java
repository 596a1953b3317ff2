/*
 * A two-button alert built by its nested Builder, which keeps the title, info text, button texts
 * and listeners, the cancelable flag and the auto-dismiss flag. create() hands the Builder itself
 * to the dialog, which applies the cancelable flag at once and reads the rest when setupView fills
 * the yj_custom_alert layout. bind() wires each button: a null text hides it, and a click first
 * dismisses when auto-dismiss is on, then runs the button's listener with the dialog.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;

/**
 * An alert with a title, a text and two buttons, made by its Builder. With auto-dismiss on, a
 * button closes the dialog before its listener runs; off, the listener closes it.
 */
public class YJCustomAlertDialog extends YJBaseDialog {

    /**
     * The dialog is passed so a listener can close it itself when auto-dismiss is off.
     */
    public interface CustomClickListener {
        void onCustomClick(View v, Dialog dialog);
    }

    /**
     * The Builder object itself, read again on each button click, so autoDismiss is taken as it
     * stands at click time.
     */
    protected final Builder builder;

    protected YJCustomAlertDialog(Activity activity, Builder builder) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_vivo"));
        this.builder = builder;
        // Read only here: calling setCancelable on the Builder after the dialog exists has no
        // effect.
        setCancelable(builder.cancelable);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_custom_alert");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(builder.title);
        ((TextView) contentView.findViewById(loadId("yj_alert_info"))).setText(builder.info);
        // Both buttons go through bind(), so either one can be hidden by giving it a null text.
        bind(contentView, "yj_alert_positive", builder.positiveText, builder.positiveListener);
        bind(contentView, "yj_alert_negative", builder.negativeText, builder.negativeListener);
        applyDialogCompat();
    }

    /**
     * Looks up the button by its resource id name; with a null text it is hidden and no click
     * listener is set.
     */
    private void bind(View contentView, String id, String text, final CustomClickListener listener) {
        TextView button = contentView.findViewById(loadId(id));
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means a listener that opens another dialog
                // does so after this one is closed.
                if (builder.autoDismiss) {
                    dismiss();
                }
                // With a null listener a click only dismisses, or does nothing when auto-dismiss
                // is off.
                if (listener != null) {
                    listener.onCustomClick(v, YJCustomAlertDialog.this);
                }
            }
        });
    }

    public static class Builder {
        /**
         * Defaults: back and outside touches may cancel, and each button click dismisses.
         */
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private String title;
        private String info;
        private String positiveText;
        private String negativeText;
        private CustomClickListener positiveListener;
        private CustomClickListener negativeListener;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIsAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        /**
         * A null text hides this button even when a listener is given.
         */
        public Builder setPositiveButton(String text, CustomClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, CustomClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public YJCustomAlertDialog create(Activity activity) {
            return new YJCustomAlertDialog(activity, this);
        }
    }
}
