/* Stand-in for the ad SDK (not served; ads are not rebuilt): why a user may not like an ad. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
