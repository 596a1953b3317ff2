/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private int adNetworkPlatformId;
    private String adNetworkRitId;
    private String preEcpm;

    public int getAdNetworkPlatformId() {
        return adNetworkPlatformId;
    }

    public void setAdNetworkPlatformId(int adNetworkPlatformId) {
        this.adNetworkPlatformId = adNetworkPlatformId;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public void setAdNetworkRitId(String adNetworkRitId) {
        this.adNetworkRitId = adNetworkRitId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public void setPreEcpm(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    @Override
    public String toString() {
        return "GMAdEcpmInfo{platformId=" + adNetworkPlatformId + ", ritId=" + adNetworkRitId + ", preEcpm=" + preEcpm + "}";
    }
}
