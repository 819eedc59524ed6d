// Stand-in for MarqueeView (com.xj.marqueeview): a view that shows its adapter's items one at a
// time and, once started, flips to the next every FLIP_INTERVAL_MS while it is attached and
// shown, the new item sliding up from below. Built on android.widget.ViewAnimator.
// startFlip() may come before setAdapter(); flipping then goes on once there are items.
package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import com.xj.marqueeview.base.CommonAdapter;

public class MarqueeView extends ViewAnimator {

    static final int FLIP_INTERVAL_MS = 3000;
    static final int ANIM_DURATION_MS = 500;

    private boolean mStarted;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            if (isShown() && getChildCount() > 1) showNext();
            postDelayed(this, FLIP_INTERVAL_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(ANIM_DURATION_MS);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION_MS);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** Replaces the items with the adapter's and shows the first. */
    public void setAdapter(CommonAdapter adapter) {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getView(this, i));
        }
        setDisplayedChild(0);
    }

    public void startFlip() {
        mStarted = true;
        removeCallbacks(mFlip);
        if (isAttachedToWindow()) postDelayed(mFlip, FLIP_INTERVAL_MS);
    }

    public boolean isStart() {
        return mStarted;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            removeCallbacks(mFlip);
            postDelayed(mFlip, FLIP_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
