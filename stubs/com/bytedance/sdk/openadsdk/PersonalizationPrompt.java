/* Stand-in for the ad SDK (not served; ads are not rebuilt): the prompt that leads to the ad personalisation settings. */
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private String name;

    public String getName() {
        return name;
    }
}
