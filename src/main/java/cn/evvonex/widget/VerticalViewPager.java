package cn.evvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages up and down (the short-video feed). Pages are moved from the horizontal
 * to the vertical axis by a page transformer, and touch events are handed to the ViewPager with
 * x and y swapped, so a vertical drag turns the pages.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Gives the event back unchanged to the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Maps a vertical move onto the horizontal axis the ViewPager reads (and back again).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
                // Cancels the horizontal slide, then slides the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
