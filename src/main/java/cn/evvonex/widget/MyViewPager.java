package cn.evvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the tab screens (vp_common_base in layout_base_title, vp_common in the tab
 * activities). It is tied to the tab strips through TabLayout.setupWithViewPager and
 * ViewPagerHelper.bind. Swiping between pages can be turned off (setScrollable(false)); the tabs
 * still change pages then.
 */
public class MyViewPager extends ViewPager {

    private boolean mScrollable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
