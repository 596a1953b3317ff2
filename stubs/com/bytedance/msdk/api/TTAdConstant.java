/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api;

public class TTAdConstant {
    public enum GroMoreExtraKey {
        RIT_SCENES, CUSTOMIZE_RIT_SCENES
    }
}
