package com.selvora.game.sdk.net.model;

import java.io.Serializable;

/**
 * The float window's info from the login result: the WeChat account and the last gift.
 */
public class FloatWinInfoData implements Serializable {
    public WxConfig wxConfig;
    public int lastGiftId;

    public static class WxConfig implements Serializable {
        public String wechatName;
        public String quitImage;
        public String qrcode;
    }
}
