/*
 * Payment-choice dialog for an SDK order. The constructor stores the order params and an optional
 * expand code, and the view setup finds the views, wires clicks and the radio group, and shows the
 * extra balance or platform-coin option only for codes 101 or 102. updateView copies amount,
 * server id and order id from the params into fields and the labels. Tapping the WeChat or Alipay
 * row, or the pay button with one of them selected, goes through startPay to the base class's
 * doPay with codes 300/301. The extra option instead asks for confirmation and sends action 401.
 * Closing sends action 403.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJPayDialog extends BasePayDialog implements View.OnClickListener{

	private static final String TAG = "YJPayDialog";

	/**
	 * Holds the most recently constructed dialog; each constructor overwrites it and nothing here
	 * clears it.
	 */
	private static YJPayDialog instance;
	public static YJPayDialog getInstance(){
		return instance;
	}

	private ImageView ivClose;  //关闭
	private RelativeLayout layoutWechat;
	private RelativeLayout layoutAlipay;
	private TextView tvGameMoney;
	private TextView tvPaidAmount;
	private TextView tvPhone;
	private TextView tvWechatDiscount;
	private TextView tvAlipayDiscount;

	private RadioGroup payGroup;

	private RadioButton wechatRb;

	private RadioButton alipayRb;

	private RadioButton balanceRb;

	private Button payBtn;

	private SDKOrderParams mParams;

	/**
	 * Filled by updateView from mParams and sent in both payment bundles; startPay may replace
	 * serverId with "1".
	 */
	private int payMoney;
	private String serverId;
	private String orderid;

	private QrcodeListener qrcodeListener;

	public YJPayDialog(Activity activity,SDKOrderParams params){
		// An expand code of 0 means no extra pay option is shown.
		this(activity, params,0);
	}

	public YJPayDialog(Activity activity,SDKOrderParams params,int expandPays) {
		super(activity);
		instance = this;
		mParams = params;
		expandPay = expandPays;
	}

	/**
	 * Read only during setupView, so a value set after the view is built does not change the
	 * button.
	 */
	public void setPaymentDesc(String paymentDesc){
		this.paymentDesc = paymentDesc;
	}

	public void setPaymentIcon(String icon){
		this.paymentIconName = icon;
	}

	public void setQrcodeListener(QrcodeListener qrcodeListener) {
		this.qrcodeListener = qrcodeListener;
	}

	@Override
	protected ViewGroup.LayoutParams getDefaultLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getContentLayoutId() {
		// The layout name comes from the SDK theme rather than being fixed.
		return loadLayout(getSDKTheme().payLayout(null));
	}

	@Override
	protected void setupView(View contentView) {
		// The close button may be absent from the themed layout, hence the null check.
		ivClose = (ImageView) getCloseButton(contentView, -2);
		if(ivClose != null){
			ivClose.setOnClickListener(this);
		}
		// The two pay rows and their discount labels are used without null checks here and in
		// updateView, so the layout must contain them.
		layoutWechat = contentView.findViewById(loadId("gr_pay_gaore_layout_wechat"));
		layoutWechat.setOnClickListener(this);
		layoutAlipay = contentView.findViewById(loadId("gr_pay_gaore_layout_alipay"));
		layoutAlipay.setOnClickListener(this);
		tvGameMoney = contentView.findViewById(loadId("gr_pay_paymoney_gaore"));
		tvPaidAmount = contentView.findViewById(loadId("df_tv_paid_amount"));
		tvPhone = contentView.findViewById(loadId("gr_pay_gaore_kf_phone"));
		tvWechatDiscount = contentView.findViewById(loadId("gr_pay_gaore_layout_wechat_discount"));
		tvAlipayDiscount = contentView.findViewById(loadId("gr_pay_gaore_layout_alipay_discount"));
		payGroup = contentView.findViewById(loadId("yj_pay_radio_group"));
		wechatRb = contentView.findViewById(loadId("yj_pay_wechat_rb"));
		alipayRb = contentView.findViewById(loadId("yj_pay_alipay_rb"));
		balanceRb = contentView.findViewById(loadId("yj_pay_balance_rb"));

		payBtn = contentView.findViewById(loadId("gr_pay_gaore_pay_btn"));
		if(payBtn != null){
			payBtn.setOnClickListener(this);
		}

		if(payGroup != null){
			payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int radioButtonId = group.getCheckedRadioButtonId();
					// The checked button is found again by id and compared by identity with the
					// cached buttons; an id matching none leaves payType unchanged.
					RadioButton rb = contentView.findViewById(radioButtonId);
					if(rb == wechatRb){
						payType = WECHAT;
					}else if(rb == alipayRb){
						payType = ALIPAY;
					}else if(rb == balanceRb){
						// Code 101 selects BALANCE, any other code (e.g. 102) PLATFORM_COIN.
						payType = expandPay == 101 ? BALANCE : PLATFORM_COIN;
					}
				}
			});
		}

		// The extra button is hidden first and made visible only for 101 or 102, so any other
		// positive code keeps it hidden. A failed drawable lookup hides it again.
		if(expandPay > 0 && balanceRb != null){
			balanceRb.setVisibility(View.GONE);
			try{
				if(expandPay == 101 || expandPay == 102){
					balanceRb.setVisibility(View.VISIBLE);
					//把 RadioButton 原先的 drawable 这里是复用
					if(TextUtils.isEmpty(paymentDesc)){
						paymentDesc = "平台币";
					}
					if(TextUtils.isEmpty(paymentIconName)){
						paymentIconName = "hx_icon_platform_coin";
					}
					Drawable icon = getContext().getResources().getDrawable(loadDrawable(paymentIconName));
					Drawable radio = getContext().getResources().getDrawable(loadDrawable("mh_payment_sel"));
					// The payment icon goes on the left and the selection indicator on the right,
					// in place of the default radio mark.
					balanceRb.setCompoundDrawablesWithIntrinsicBounds(icon, null, radio, null);
					balanceRb.setText(paymentDesc);
				}
			}catch (Exception e){
				Log.e("设置支付方式失败");
				balanceRb.setVisibility(View.GONE);
			}
		}

		String phone = YJSharePreferences.getString(mContext,YJSharePreferences.CUSTOMER_SERVICE_PHONENUM);
		if(tvPhone != null){
			if(!TextUtils.isEmpty(phone)){
				tvPhone.setText("客服电话："+phone);
			}else{
				// With no stored customer-service number the row is hidden instead of showing an
				// empty label.
				tvPhone.setVisibility(View.GONE);
			}
		}

		setTitleText("支付中心");
		Log.i(TAG,"onCreate");
		updateView();
		applyDialogCompat();
		// Back presses and outside touches do not dismiss it; the close button and the pay actions
		// are the exits shown here.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setPayParams(SDKOrderParams params){
		mParams = params;
	}

	/**
	 * Views are used without null checks, so this must run after setupView has found them;
	 * setPayParams alone does not refresh the screen. Example: paidAmount "6元" strips to "6" and
	 * shows "6.00", and a value that cannot be parsed uses the 0f fallback.
	 */
	public void updateView(){
		if(mParams != null){
			tvGameMoney.setText(""+mParams.paidAmount);// 游戏货币
			if (tvPaidAmount != null) {
				float paidAmount = StringUtils.string2Num(mParams.paidAmount.replace("元",""), 0f).floatValue();
				tvPaidAmount.setText(String.format("%.2f", paidAmount));// 充值金额
			}

			payMoney = mParams.getPrice();
			serverId = "" + mParams.getServerId();
			orderid = mParams.orderID;

			// One discount text serves both pay rows.
			if(TextUtils.isEmpty(mParams.discount)){
				tvWechatDiscount.setVisibility(View.GONE);
				tvAlipayDiscount.setVisibility(View.GONE);
			}else{
				tvWechatDiscount.setVisibility(View.VISIBLE);
				tvAlipayDiscount.setVisibility(View.VISIBLE);
				tvWechatDiscount.setText(""+mParams.discount);
				tvAlipayDiscount.setText(""+mParams.discount);
			}

			// A row hidden here stays hidden on later calls, because nothing makes it visible
			// again.
			if (mParams.hideAlipay==1){//SDK支付隐藏支付宝按钮
				layoutAlipay.setVisibility(View.GONE);
			}
			if (mParams.hideWx==1){//SDK支付隐藏微信按钮
				layoutWechat.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Action 403 goes out with null data after the dialog is dismissed, and only while it is
		// showing.
		if (v == ivClose && isShowing()) {
			dismiss();
			if (actionListener != null ) {
				actionListener.handleAction(403,this,null);
			}
		}

		// Row taps pay at once with their own code, whatever the radio group has selected.
		if (v == layoutWechat) {
			startPay( 300,"微信");
		}
		if (v == layoutAlipay) {
			startPay( 301,"支付宝");
		}

		if(v == payBtn){
			if(payType == WECHAT){
				startPay(300,"微信");
			}else if(payType == ALIPAY){
				startPay(301,"支付宝");
			}else if(payType == BALANCE || payType == PLATFORM_COIN){
				// Example: payMoney 600 gives "确认支付600元？". The extra option pays only after the
				// user confirms.
				YJMessageTipsDialog dialog = new YJMessageTipsDialog(getActivity(),"提示",String.format("确认支付%s元？",payMoney),"确认","取消");
				dialog.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bundle carries the expandPay field (101 or 102), not this payType
						// argument.
						expandPay(payType);
					}
				});
				dialog.show();
			}
		}
	}
	/**
	 * WECHAT stays selected until the radio group reports a change.
	 */
	private int payType = WECHAT;
	private int expandPay;

	private String paymentDesc;

	private String paymentIconName;

	/**
	 * Returns false when there are no params. Otherwise it fills defaults (server id "1",
	 * description "商品") and sizes the not-installed notice at 0.35x0.25 in portrait or 0.65x0.45
	 * in landscape, both multiplied by the screen height in the base class.
	 */
	private boolean startPay(int type,String payTypeStr) {
		boolean result = false;
		if (mParams == null) {
			Log.i(TAG, "toPay WdToBuyInfo is null");
		} else {
			if (TextUtils.isEmpty(mParams.getServerId())){
				mParams.setServerId("1");
				// The cached serverId is refreshed too, because doPay sends the field rather than
				// mParams.
				serverId = mParams.getServerId();
			}
			if (mParams.getProductDesc() == null){
				mParams.setProductDesc("商品");
			}

			DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
			float widthScale = 0.35f;
			float heightScale = 0.25f;

			if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
				widthScale = 0.65f;
				heightScale = 0.45f;
			}
			result = doPay(type,payTypeStr, serverId, payMoney, orderid, widthScale, heightScale);
		}
		
		return result;
	}

	/**
	 * Unlike doPay, it adds extension, role id and the expand code as an int, under action 401;
	 * without a listener nothing happens.
	 */
	private void expandPay(int payType) {
		if(actionListener != null){
			Bundle data = new Bundle();
			data.putString("ActionCode.Argument.serverId", serverId);
			data.putString("ActionCode.Argument.payCount", String.valueOf(payMoney));
			data.putString("ActionCode.Argument.order", orderid);
			data.putString("ActionCode.Argument.ext",mParams.getExtension());
			data.putString("ActionCode.Argument.roleId",mParams.getRoleId());
			data.putInt("ActionCode.Argument.payType", expandPay);
			actionListener.handleAction(401,this,data);
		}
	}

	@Override
	public void close() {
		// Uses the superclass's dismiss directly.
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	public interface QrcodeListener {
		public void onShowQrcode();
	}
}
