// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): the entry point that hands out the
// ad manager (for the app's TTAdManagerHolder).
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager sAdManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
