/*
 * Base dialog for payment screens. It checks that the chosen pay app is installed before asking
 * the action listener to pay, and otherwise shows a notice popup. Each public entry point takes
 * either screen-relative scales or fixed pixel sizes and zeroes the other pair. The private worker
 * then picks whichever pair is positive. Subclasses hold the selected type in the numeric
 * constants, which differ from the 300/301 codes passed to the payment path.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.Utils;

public abstract class BasePayDialog extends YJBaseDialog {
    /*功能：用作支付界面的基类*/
    //支付的功能类型
    static final int WECHAT = 0;//微信
    /**
     * Besides the two app types, subclasses use BALANCE and PLATFORM_COIN for the extra pay
     * option, chosen by its expand code.
     */
    static final int ALIPAY = 1;//支付宝
    static final int BALANCE = 2;//余额支付
    static final int PLATFORM_COIN = 3;//平台币


    public BasePayDialog(@NonNull Context context) {
        // Without a theme id, the pay dialog style is looked up by resource name through
        // ResLoader.
        super(context, ResLoader.get(context).style("yj_PayDialog_vivo"));
    }

    public BasePayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BasePayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /*
    * mWidthScale 若要自定义宽或高调用 弹窗的 宽度scale
    * mHeightScale 弹窗的 高度scale
    * mWidthSet  弹窗的宽度
    * mHeightSet 弹窗的高度
    */
    protected boolean doPay(int payType,String payTypeStr,String serverId,int payCount,String order,float mWidthScale,float mHeightScale){
        // Passing 0 for both pixel sizes makes the popup sizing fall to the scale branch.
        return payment(payType,payTypeStr,serverId,payCount,order,mWidthScale,mHeightScale,0,0);
    }
    protected boolean doPay(int payType,String payTypeStr,String serverId,int payCount,String order,int mWidthSet,int mHeightSet){
        // Zero scales fail the scale test, so the fixed pixel sizes are used instead.
        return payment(payType,payTypeStr,serverId,payCount,order,0f,0f,mWidthSet,mHeightSet);
    }

    private boolean payment(int payType,String payTypeStr,String serverId,int payCount,String order,float mWidthScale,float mHeightScale,int mWidthSet,int mHeightSet){
        boolean ok = false;
        // Only code 301 checks for the Alipay app; every other code, including 300, checks for
        // WeChat.
        if(payType == 301){//支付宝
            ok = Utils.isAlipayClientAvailable( getActivity());
        }else{
            ok = Utils.isWeChatClientAvailable( getActivity());
        }
        // A pay app that is not installed stops the payment with the intercept notice.
        if(!ok){
            // The notice names the pay method, e.g. "支付宝" gives "未安装支付宝，请安装后再支付".
            showPayInterceptDialog(getActivity(), "未安装" + payTypeStr + "，请安装后再支付", mWidthScale, mHeightScale, mWidthSet, mHeightSet);
            return false;
        }
        // Returns true only when the app is there and a listener is set. The payType code becomes
        // the action code itself. payCount travels as a string, e.g. 600 becomes "600".
        if (actionListener != null) {
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.serverId", serverId);
            data.putString("ActionCode.Argument.payCount", String.valueOf(payCount));
            data.putString("ActionCode.Argument.order", order);

            // The listener gets this dialog as the source, so it can close it or read state after
            // handling the payment.
            actionListener.handleAction(payType, this, data);
            ok = true;

        }else{
            ok = false;
        }
        return ok;
    }

    /*
    * mWidthScale 若要自定义宽或高调用 弹窗的 宽度scale
    * mHeightScale 弹窗的 高度scale
    * mWidthSet  弹窗的宽度
    * mHeightSet 弹窗的高度
    */
    protected void showPayInterceptDialog(Activity activity, String text,float mWidthScale,float mHeightScale){
        showPayInterceptDialog(activity,text,mWidthScale,mHeightScale,0,0);
    }

    protected void showPayInterceptDialog(Activity activity, String text,int mWidthSet,int mHeightSet){
        showPayInterceptDialog(activity,text,0f,0f,mWidthSet,mHeightSet);
    }

    /**
     * Sizing picks scales first, then pixels. For example, scales 0.65 and 0.45 on a 1920x1080
     * screen give width (int)(1080*0.65)=702 and height (int)(1080*0.45)=486, since both use
     * heightPixels. If neither pair is fully positive, no size is set and the PopupWindow keeps
     * its default size.
     */
    protected  void showPayInterceptDialog(Activity activity, String text,float mWidthScale,float mHeightScale,int mWidthSet,int mHeightSet){
        PopupWindow pop = new PopupWindow(activity);
        View view = activity.getLayoutInflater().inflate(
                loadLayout("yj_pay_intercept_ysdk"), null);
        pop.setContentView(view);

        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if (mWidthScale > 0 && mHeightScale > 0) {//根据屏幕的大小 可以根据输入的弹窗的宽度的比例确定弹窗的 高宽
            pop.setWidth((int) (dmDisplayMetrics.heightPixels * mWidthScale));
            pop.setHeight((int) (dmDisplayMetrics.heightPixels * mHeightScale));
        } else if (mWidthSet > 0 && mHeightSet > 0) {
            pop.setWidth(mWidthSet);
            pop.setHeight(mHeightSet);
        }
        // Outside touches may close the notice, and the transparent drawable leaves the inflated
        // layout's own background visible.
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView hintText = view.findViewById(loadId("gr_pay_intercept_msg"));
        hintText.setText(text);
        Button btn = view.findViewById(loadId("gr_pay_intercept_ok"));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button only closes the popup; nothing is reported to the action listener.
                pop.dismiss();
            }
        });

        // The parent view is this dialog's decor view, centred with zero offset.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
