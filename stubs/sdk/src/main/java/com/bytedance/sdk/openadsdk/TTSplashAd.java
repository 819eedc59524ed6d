// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): a splash ad. Its view is a plain
// labelled view; once it is on screen it reports onAdShow, and after SHOW_TIME_MS onAdTimeOver,
// both on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** How long the splash view stays before its time is over. */
    static final long SHOW_TIME_MS = 3000;
    /** The stand-in ad opens nothing when tapped; it is not a download ad. */
    private static final int INTERACTION_TYPE_NONE = 0;

    private final Context mContext;
    private View mSplashView;
    private AdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private boolean mTimeOver;

    TTSplashAd(Context context) {
        mContext = context;
    }

    public View getSplashView() {
        if (mSplashView == null) {
            mSplashView = new SplashView(mContext);
        }
        return mSplashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_NONE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    private class SplashView extends FrameLayout {
        private final Runnable mTimeOverRunnable = new Runnable() {
            @Override
            public void run() {
                if (mTimeOver) return;
                mTimeOver = true;
                if (mListener != null) mListener.onAdTimeOver();
            }
        };

        SplashView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            TextView label = new TextView(context);
            label.setText("AD");
            label.setTextColor(Color.GRAY);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (mTimeOver) return;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onAdShow(SplashView.this, getInteractionType());
                }
            });
            postDelayed(mTimeOverRunnable, SHOW_TIME_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(mTimeOverRunnable);
            super.onDetachedFromWindow();
        }
    }
}
