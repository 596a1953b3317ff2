/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.adapter.sigmob;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class SigmobNetworkRequestInfo extends GMNetworkRequestInfo {
    public SigmobNetworkRequestInfo(String appId, String appKey, String placementId) {
        super(appId, appKey, placementId);
    }
}
