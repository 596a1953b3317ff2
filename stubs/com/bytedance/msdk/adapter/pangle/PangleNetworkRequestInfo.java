/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.adapter.pangle;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class PangleNetworkRequestInfo extends GMNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String slotId) {
        super(appId, slotId);
    }
}
