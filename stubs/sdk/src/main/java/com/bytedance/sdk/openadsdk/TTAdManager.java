// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): makes the object that loads ads.
// Obtained from TTAdSdk.getAdManager().
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in ads need no permission, so nothing is asked. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
