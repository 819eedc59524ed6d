// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): a full-screen video ad. Showing it
// lays a plain full-screen view over the activity and reports, on the main looper, onAdShow, then
// onVideoComplete after VIDEO_TIME_MS, then onAdClose after CLOSE_DELAY_MS, when the view is
// removed. Nothing more is reported once the activity is finishing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    /** How long the stand-in video plays. */
    static final long VIDEO_TIME_MS = 5000;
    /** How long the finished ad stays before it closes. */
    static final long CLOSE_DELAY_MS = 2000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showFullScreenVideoAd(final Activity activity, TTAdConstant.RitScenes scenes, String scenesDesc) {
        final FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.BLACK);
        adView.setClickable(true);
        TextView label = new TextView(activity);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        adView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                if (mListener != null) mListener.onAdShow();
            }
        });
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                if (mListener != null) mListener.onVideoComplete();
            }
        }, VIDEO_TIME_MS);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) parent.removeView(adView);
                if (mListener != null) mListener.onAdClose();
            }
        }, VIDEO_TIME_MS + CLOSE_DELAY_MS);
    }
}
