/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum GroMoreRitScenes {
        HOME_OPEN_BONUS
    }
}
