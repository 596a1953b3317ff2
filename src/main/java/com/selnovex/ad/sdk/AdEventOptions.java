package com.selnovex.ad.sdk;

/**
 * What goes with an event handed to the ad product, such as the user id of a login (event 16).
 */
public class AdEventOptions {
    private final String userId;

    public AdEventOptions(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
