/* Stand-in for the ad SDK (not served; ads are not rebuilt): the ad manager, which makes ad loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /** A loader that has no ad to give: every request is answered with onError. */
    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener) -> listener.onError(20001, "no ad");
    }
}
