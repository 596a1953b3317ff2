/*
 * Dialog that shows a payment QR code from the image URL passed to its constructor. During view
 * setup it loads the fixed QR layout, hooks up the optional close button and starts the image
 * download into the QR view. Like the other pay dialogs it ignores back presses and outside
 * touches, and closing it sends action 403 to the action listener. A static field holds the last
 * instance built.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvora.common.Log;
import com.selvora.mobile.utils.Utils;

public class YJPayQrcodeDialog extends BasePayDialog implements View.OnClickListener {
	private static final String TAG = "YJPayQrcodeDialog";
	/**
	 * Overwritten by each constructor and never cleared here.
	 */
	private static YJPayQrcodeDialog instance;

	public static YJPayQrcodeDialog getInstance() {
		return instance;
	}

	private String imageUrl;
	private ImageView ivClose;  //关闭
	private ImageView ivQrcode;

	public YJPayQrcodeDialog(Activity activity, String qrcodeUrl) {
		super(activity);
		instance = this;
		imageUrl = qrcodeUrl;
	}

	@Override
	protected ViewGroup.LayoutParams getDefaultLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout("yj_pay_frame_qrcode");
	}

	@Override
	protected void setupView(View contentView) {
		ivClose = (ImageView) getCloseButton(contentView, -2);
		ivQrcode = contentView.findViewById(loadId("yj_qrcode_image"));
		if (ivClose != null) {
			ivClose.setOnClickListener(this);
		}

		setTitleText("扫码支付");
		Log.i(TAG, "onCreate");
		applyDialogCompat();
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// The download starts only when the layout has the image view and a non-empty URL;
		// otherwise the view stays as inflated.
		if (ivQrcode != null && !TextUtils.isEmpty(imageUrl)) {
			Log.i("download qrcodeUrl");
			Utils.downLoadImage(getActivity(), imageUrl, ivQrcode, 0);
		} else {
			Log.i("qrcodeUrl null");
		}
	}

	@Override
	public void onClick(View v) {

		if (v == ivClose && isShowing()) {
			// It is dismissed before action 403 is sent with no data, only while showing.
			dismiss();
			if (actionListener != null) {
				actionListener.handleAction(403, this, null);
			}
		}
	}

	@Override
	public void close() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}
}
