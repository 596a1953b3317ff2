/*
 * Carries one ad's details to listeners as an object whose fields only its Builder can set. Fields
 * whose setters are never called keep Java defaults: false, 0, 0.0 or null.
 */
package com.selnovex.ad.sdk.entity;

/**
 * One ad as the game sees it: its type, product, network and placement, and its ecpm.
 */
public class AdInfo {
    private boolean refresh;
    private int typeId;
    private String adProductName;
    private int networkFirmId;
    private String networkPlacementId;
    private double ecpm;
    private String placementId;
    private String outputInfo;

    public boolean isRefresh() {
        return refresh;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getAdProductName() {
        return adProductName;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getOutputInfo() {
        return outputInfo;
    }

    /**
     * Builds a one-line text of every field for logging; unset text fields print as null.
     */
    public String printAdInfo() {
        return "AdInfo{typeId=" + typeId + ", product=" + adProductName + ", networkFirmId=" + networkFirmId
                + ", networkPlacementId=" + networkPlacementId + ", ecpm=" + ecpm + ", placementId=" + placementId
                + ", refresh=" + refresh + ", output=" + outputInfo + "}";
    }

    public static class Builder {
        /**
         * Each builder owns one AdInfo from the start: setters write into it and build returns it.
         * A setter called after build therefore changes the object already returned, and two
         * builds give the same instance.
         */
        private final AdInfo info = new AdInfo();

        public Builder setRefresh(boolean refresh) {
            info.refresh = refresh;
            return this;
        }

        public Builder setTypeId(int typeId) {
            info.typeId = typeId;
            return this;
        }

        public Builder setAdProductName(String adProductName) {
            info.adProductName = adProductName;
            return this;
        }

        public Builder setNetworkFirmId(int networkFirmId) {
            info.networkFirmId = networkFirmId;
            return this;
        }

        public Builder setNetworkPlacementId(String networkPlacementId) {
            info.networkPlacementId = networkPlacementId;
            return this;
        }

        public Builder setEcpm(double ecpm) {
            info.ecpm = ecpm;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            info.placementId = placementId;
            return this;
        }

        public Builder setOutputInfo(String outputInfo) {
            info.outputInfo = outputInfo;
            return this;
        }

        public AdInfo build() {
            return info;
        }
    }
}
