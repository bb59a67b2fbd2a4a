/* Stand-in for the ad SDK (not served; ads are not rebuilt): constants. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
