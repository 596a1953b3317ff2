/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.adapter.gdt;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class GdtNetworkRequestInfo extends GMNetworkRequestInfo {
    public GdtNetworkRequestInfo(String appId, String unitId) {
        super(appId, unitId);
    }
}
