/*
 * Keeps one ad SDK manager, made when the class loads, and gives the same instance to every
 * caller.
 */
package com.cylanor.mywordhw.base;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad SDK's manager.
 */
public class TTAdManagerHolder {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager get() {
        return manager;
    }
}
