/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2;

/** The ids of one ad network that a splash request goes to first. */
public abstract class GMNetworkRequestInfo {
    private final String[] ids;

    protected GMNetworkRequestInfo(String... ids) {
        this.ids = ids;
    }
}
