/* Stand-in for the GroMore ad SDK, which no registry serves: just what the ad adapters call. */
package com.bytedance.msdk.api.v2.slot;

/** An ad request's settings; the stand-in's ads use none but the splash timeout. */
public abstract class GMAdSlotBase {
}
