/*
 * Shows the WeChat official account's name in the title and loads its QR code image from a URL
 * into yj_qrcode_image in the background. The close button dismisses the dialog.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;

/**
 * The WeChat official account: its name and its QR code image (layout yj_pay_frame_qrcode).
 */
public class YJWxGzhDialog extends YJBaseDialog {
    /**
     * Shown after the title's fixed prefix; a null name is printed as "null".
     */
    private final String name;
    /**
     * URL of the QR code image; null or empty skips the download, leaving the image view as the
     * layout defines it.
     */
    private final String qrcode;

    public YJWxGzhDialog(Activity activity, String name, String qrcode) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_vivo"));
        this.name = name;
        this.qrcode = qrcode;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_pay_frame_qrcode");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        // the layout's width; the title wraps clear of the close button
        int width = (int) (260 * mContext.getResources().getDisplayMetrics().density);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText("微信公众号：" + name);
        getCloseButton(contentView, -1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (!TextUtils.isEmpty(qrcode)) {
            // The download runs on its own thread and sets the image on the UI thread; with
            // placeholder 0 the view shows nothing until then, and a failed download leaves it
            // that way.
            Utils.downLoadImage(getActivity(), qrcode,
                    (ImageView) contentView.findViewById(loadId("yj_qrcode_image")), 0);
        }
        applyDialogCompat();
    }
}
