// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a line under the selected
// title, drawn at the bottom of the title row. It slides between titles as the pager moves: its
// left end is eased by the start interpolator and its right end by the end interpolator. With
// MODE_EXACTLY it is lineWidth wide and centred under the title; otherwise it is as wide as the
// title. With several colours it blends from each page's colour to the next.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;
    /** The default: as wide as the title. */
    private static final int MODE_TITLE_WIDTH = 0;

    private int mMode = MODE_TITLE_WIDTH;
    private float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositions = new ArrayList<>();
    private boolean mHasLine;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = new ArrayList<>(dataList);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions.isEmpty()) return;
        int last = mPositions.size() - 1;
        int currentIndex = Math.min(position, last);
        int nextIndex = Math.min(position + 1, last);
        PositionData current = mPositions.get(currentIndex);
        PositionData next = mPositions.get(nextIndex);

        float currentLeft = left(current);
        float currentRight = right(current);
        float nextLeft = left(next);
        float nextRight = right(next);
        mLineRect.left = currentLeft + (nextLeft - currentLeft) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = currentRight + (nextRight - currentRight) * mEndInterpolator.getInterpolation(positionOffset);

        if (mColors != null && !mColors.isEmpty()) {
            int from = mColors.get(currentIndex % mColors.size());
            int to = mColors.get(nextIndex % mColors.size());
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, from, to));
        }
        mHasLine = true;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mHasLine) return;
        mLineRect.bottom = getHeight();
        // The line sits flush with the view's bottom. The library also lifts it by a yOffset,
        // which this stub lacks.
        mLineRect.top = getHeight() - mLineHeight;
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float left(PositionData data) {
        // Every mode other than MODE_EXACTLY spans the title's full left and right here. In the
        // library, mode 1 (wrap content) spans only the title's content.
        return mMode == MODE_EXACTLY ? data.horizontalCenter() - mLineWidth / 2 : data.mLeft;
    }

    private float right(PositionData data) {
        return mMode == MODE_EXACTLY ? data.horizontalCenter() + mLineWidth / 2 : data.mRight;
    }
}
