package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The SDK's home menu: mail (117), gift (118), customer service (119), online service (120) and,
 * with a WeChat config, the WeChat official account (304).
 */
public class YJHomeDialog extends YJListDialog {
    private final boolean hasWxConfig;

    public YJHomeDialog(Activity activity, boolean hasWxConfig) {
        super(activity, "个人中心");
        this.hasWxConfig = hasWxConfig;
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        entry("消息", 117);
        entry("礼包", 118);
        entry("联系客服", 119);
        entry("在线客服", 120);
        if (hasWxConfig) {
            entry("微信公众号", 304);
        }
    }

    private void entry(String text, final int action) {
        addRow(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(action, null, null);
            }
        });
    }
}
