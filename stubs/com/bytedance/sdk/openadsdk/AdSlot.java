/* Stand-in for the ad SDK (not served; ads are not rebuilt): an ad request's settings. */
package com.bytedance.sdk.openadsdk;

/**
 * Settings are only stored here; this stub has no getters, unlike the SDK's AdSlot, which exposes
 * them.
 */
public class AdSlot {
    private String codeId;
    private int adCount;
    private float expressViewWidth;
    private float expressViewHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
