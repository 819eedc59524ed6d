// Stand-in for Umeng share/login SDK (com.umeng.socialize): a share to a platform. No app is
// opened; share() reports onStart and then onResult (shared) to the callback, on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
