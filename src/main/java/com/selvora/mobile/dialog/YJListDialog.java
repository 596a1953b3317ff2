package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * Base of the list screens (home, mail, gift, customer service) in layout yj_list_dialog: a
 * title, a close button, a list of rows and an info text.
 */
public abstract class YJListDialog extends YJBaseDialog {
    protected LinearLayout list;
    protected TextView info;
    private final String title;

    protected YJListDialog(Activity activity, String title) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_vivo"));
        this.title = title;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_list_dialog");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        int width = (int) (280 * mContext.getResources().getDisplayMetrics().density);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(title);
        list = contentView.findViewById(loadId("yj_list"));
        info = contentView.findViewById(loadId("yj_info"));
        getCloseButton(contentView, -1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyDialogCompat();
    }

    /**
     * Adds a row showing text; a click on it runs listener.
     */
    protected void addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(info.getCurrentTextColor());
        row.setPadding(0, 16, 0, 16);
        row.setOnClickListener(listener);
        list.addView(row);
    }

    /**
     * Sends the action to BaseSDK with this screen as its container and, for a key, the argument
     * "ActionCode.Argument." + key.
     */
    protected void send(int action, String key, String value) {
        Bundle args = new Bundle();
        if (key != null) {
            args.putString("ActionCode.Argument." + key, value);
        }
        actionListener.handleAction(action, this, args);
    }

    /**
     * The server's message for a failed answer (null is a network failure).
     */
    protected static String failure(BaseResultBean result) {
        return result == null ? "网络异常，请稍后再试" : result.msg;
    }
}
