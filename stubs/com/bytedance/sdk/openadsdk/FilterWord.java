/* Stand-in for the ad SDK (not served; ads are not rebuilt): one reason to dislike an ad. */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private String name;

    public String getName() {
        return name;
    }
}
