/*
 * Subclasses supply the layout id, its layout params and a setupView step. onCreate inflates the
 * layout, sets it as the content and then calls setupView, so views exist only from then on. The
 * dialog joins ActionContainerSet in onStart and leaves in onStop, and close just dismisses it.
 * The load helpers turn resource names into ids through ResLoader for the dialog's context.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.ActionContainerSet;

/**
 * Base of the SDK's dialogs: builds its view from getContentLayoutId(), sends its actions to
 * ActionListenerSet and sits in ActionContainerSet while it is open.
 */
public abstract class YJBaseDialog extends Dialog implements IActionContainer {
    /**
     * One SDKTheme shared by every dialog and returned by getSDKTheme().
     */
    private static final SDKTheme THEME = new SDKTheme();
    protected Context mContext;
    /**
     * The process-wide ActionListenerSet, taken when the dialog is constructed.
     */
    protected IActionListener actionListener = ActionListenerSet.get();
    private View contentView;

    public YJBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected YJBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    protected abstract int getContentLayoutId();

    protected abstract ViewGroup.LayoutParams getDefaultLayoutParams();

    protected abstract void setupView(View contentView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's layout_ attributes are dropped and
        // getDefaultLayoutParams() supplies the params instead.
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), null);
        setContentView(contentView, getDefaultLayoutParams());
        setupView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionContainerSet.get().add(this);
    }

    @Override
    protected void onStop() {
        ActionContainerSet.get().remove(this);
        super.onStop();
    }

    @Override
    public Activity getActivity() {
        // Null when the dialog was built on a non-activity context, for example an application
        // context, which also turns off applyDialogCompat's fullscreen check.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
    }

    public SDKTheme getSDKTheme() {
        return THEME;
    }

    protected int loadLayout(String name) {
        return ResLoader.get(mContext).layout(name);
    }

    protected int loadId(String name) {
        return ResLoader.get(mContext).id(name);
    }

    protected int loadDrawable(String name) {
        return ResLoader.get(mContext).drawable(name);
    }

    /**
     * The close view: the view of id closeId, or for a negative closeId the layout's yj_close.
     * Null when the layout has none.
     */
    protected View getCloseButton(View contentView, int closeId) {
        // For example, -1 looks up yj_close by name, while 0 or more is used as the id itself.
        return contentView.findViewById(closeId < 0 ? loadId("yj_close") : closeId);
    }

    /**
     * Shows the text in the layout's yj_title, if it has one.
     */
    protected void setTitleText(String title) {
        // Before onCreate has inflated the layout, contentView is null and the title is not set.
        View view = contentView == null ? null : contentView.findViewById(loadId("yj_title"));
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    /**
     * A see-through window around the layout, full screen when the game's activity is.
     */
    protected void applyDialogCompat() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Activity activity = getActivity();
        // Only FLAG_FULLSCREEN is copied from the activity's window; its other flags are not.
        if (activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
