package com.selvora.game.sdk.net.model;

/**
 * The answer to a pay upload: the order and the pay page to open.
 */
public class RechargeWebJavaBean extends BaseResultBean<String> {
    private String orderid;
    private String pay_url;
    private String referer_url;

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getReferer_url() {
        return referer_url;
    }
}
