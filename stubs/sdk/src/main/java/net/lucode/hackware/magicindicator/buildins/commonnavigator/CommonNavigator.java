// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the navigator that lays the
// adapter's title views out in a row, with the adapter's indicator drawn over that row.
// - Adjust mode: the titles share the width equally. Otherwise each takes its own width and the
//   row scrolls sideways; the selected title is brought to scrollPivotX of the width (0.5 is the
//   middle), following the pager while it moves when followTouch is set.
// - While the pager moves, the title being left gets onLeave and the one being reached onEnter,
//   each with how far it has come; the indicator gets the same page events.
// - On a page selection the titles get onSelected/onDeselected. A selection made without a pager
//   move (for example MagicIndicator.onPageSelected called directly) also sets every title and
//   the indicator straight to the selected page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /** The same value as ViewPager.SCROLL_STATE_IDLE. */
    private static final int SCROLL_STATE_IDLE = 0;

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mFollowTouch = true;
    private float mScrollPivotX = 0.5f;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<PositionData> mPositions = new ArrayList<>();

    /** How selected each title is shown now: 1 fully, 0 not at all. */
    private float[] mSelectedness = new float[0];
    private int mCurrentIndex;
    private int mSelectedDispatched = -1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mLastPosition;
    private float mLastOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * With an adapter already set, this rebuilds every title at once. The library only reads the
     * mode at its next build.
     */
    public void setAdjustMode(boolean adjustMode) {
        if (mAdjustMode == adjustMode) return;
        mAdjustMode = adjustMode;
        if (mAdapter != null) build();
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * Builds the title row at once. The library builds it only once the navigator is attached to a
     * MagicIndicator or on notifyDataSetChanged, and this stub has neither.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        mPositions.clear();
        mTitleContainer = null;
        mIndicator = null;
        mScrollView = null;
        if (mAdapter == null) return;
        Context context = getContext();

        FrameLayout row = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, lp);
        }

        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            row.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (mAdjustMode) {
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (mCurrentIndex >= count) mCurrentIndex = Math.max(0, count - 1);
        mLastPosition = mCurrentIndex;
        mLastOffset = 0;
        mSelectedDispatched = -1;
        mSelectedness = new float[count];
        for (int i = 0; i < count; i++) {
            // Start from the opposite, so that the first dispatch reaches every title.
            mSelectedness[i] = i == mCurrentIndex ? 0f : 1f;
        }
        if (count > 0) {
            dispatchSelected(mCurrentIndex);
            snapTitles(mCurrentIndex, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) return;
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            mPositions.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
            mIndicator.onPageScrolled(mLastPosition, mLastOffset, 0);
        }
        if (mScrollState == SCROLL_STATE_IDLE) scrollToCenter(mCurrentIndex, 0f, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null || mSelectedness.length == 0) return;
        boolean leftToRight = position + positionOffset >= mLastPosition + mLastOffset;
        mLastPosition = position;
        mLastOffset = positionOffset;
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

        int next = Math.min(position + 1, mSelectedness.length - 1);
        for (int i = 0; i < mSelectedness.length; i++) {
            float s = 0f;
            if (i == position) s = 1f - positionOffset;
            if (i == next && next != position) s = positionOffset;
            dispatchSelectedness(i, s, leftToRight);
        }
        if (mFollowTouch) scrollToCenter(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null || mSelectedness.length == 0) return;
        mCurrentIndex = position;
        dispatchSelected(position);
        if (mIndicator != null) mIndicator.onPageSelected(position);
        if (mScrollState == SCROLL_STATE_IDLE) {
            snapTitles(position, true);
            mLastPosition = position;
            mLastOffset = 0;
            if (mIndicator != null) mIndicator.onPageScrolled(position, 0f, 0);
        }
        if (!mFollowTouch || mScrollState == SCROLL_STATE_IDLE) scrollToCenter(position, 0f, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mSelectedness.length > 0) {
            snapTitles(mCurrentIndex, mCurrentIndex >= mLastPosition);
        }
    }

    private void dispatchSelected(int index) {
        if (mSelectedDispatched == index) return;
        int count = mSelectedness.length;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) continue;
            if (i == index) {
                title.onSelected(i, count);
            } else if (i == mSelectedDispatched || mSelectedDispatched == -1) {
                title.onDeselected(i, count);
            }
        }
        mSelectedDispatched = index;
    }

    private void snapTitles(int index, boolean leftToRight) {
        for (int i = 0; i < mSelectedness.length; i++) {
            dispatchSelectedness(i, i == index ? 1f : 0f, leftToRight);
        }
    }

    private void dispatchSelectedness(int index, float selectedness, boolean leftToRight) {
        float last = mSelectedness[index];
        if (last == selectedness) return;
        mSelectedness[index] = selectedness;
        IPagerTitleView title = titleAt(index);
        if (title == null) return;
        if (selectedness > last) {
            title.onEnter(index, mSelectedness.length, selectedness, leftToRight);
        } else {
            title.onLeave(index, mSelectedness.length, 1f - selectedness, leftToRight);
        }
    }

    private IPagerTitleView titleAt(int index) {
        if (mTitleContainer == null || index >= mTitleContainer.getChildCount()) return null;
        View child = mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private void scrollToCenter(int position, float offset, boolean smooth) {
        if (mScrollView == null || mPositions.isEmpty()) return;
        int last = mPositions.size() - 1;
        PositionData current = mPositions.get(Math.min(position, last));
        PositionData next = mPositions.get(Math.min(position + 1, last));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        int x = (int) (center - mScrollView.getWidth() * mScrollPivotX);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }
}
