/*
 * Shows the customer service contacts: setting up the list screen sends action 215, and
 * notifyDataChanged writes the answer's phone, QQ and URL into the info text, or the failure
 * message.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

import com.selvora.game.sdk.net.model.BaseResultBean;

import java.util.Map;

/**
 * The customer service contact (action 215): phone, QQ and online service URL.
 */
public class YJCustomerServiceDialog extends YJListDialog {

    public YJCustomerServiceDialog(Activity activity) {
        super(activity, "联系客服");
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        // The request goes out as soon as the view is built; the info text stays as the layout has
        // it until the answer arrives.
        send(215, null, null);
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        if (action != 215) {
            return;
        }
        BaseResultBean<Map<String, String>> result = (BaseResultBean<Map<String, String>>) data;
        // A missing map key is printed as "null", because string concatenation turns a null into
        // that word.
        if (result == null || result.ret != 1 || result.data == null) {
            info.setText(failure(result));
            return;
        }
        info.setText("客服电话：" + result.data.get("phone") + "\n客服QQ：" + result.data.get("qq")
                + "\n在线客服：" + result.data.get("url"));
    }
}
