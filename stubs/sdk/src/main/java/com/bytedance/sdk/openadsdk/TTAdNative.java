// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): loads ads. Every load succeeds with a
// local stand-in ad, reported to the listener on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    /** The ad is there at once, so the timeout never runs out. */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }

    /** Reports the ad as loaded, then as cached (ready to show). */
    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
