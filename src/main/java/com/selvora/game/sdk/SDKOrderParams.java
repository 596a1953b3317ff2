package com.selvora.game.sdk;

/**
 * One order the game asks to pay. price is the amount charged; paidAmount the text shown for it
 * (e.g. "6元"); hideWx / hideAlipay set to 1 hide that pay method.
 */
public class SDKOrderParams {
    public String orderID;
    public String paidAmount;
    public String discount;
    public int hideWx;
    public int hideAlipay;
    private int price;
    private String serverId;
    private String productDesc;
    private String roleId;
    private String extension;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
