// Stand-in for the Pangle ad SDK's entry point; the ad service itself is not rebuilt.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
