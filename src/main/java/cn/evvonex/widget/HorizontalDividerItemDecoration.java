/*
 * Reserves a gap below every row except the last in getItemOffsets, then fills that gap with a
 * rectangle of the builder's colour in onDraw. The rectangle spans the list's width inside its
 * left and right padding. Both steps use isLastItem, so the last row gets neither a gap nor a
 * line. Instances come only from the Builder. The colour stays 0, which is fully transparent,
 * unless colorResId is called, and the size defaults to 1 pixel.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal line of one colour between the rows of a vertical list. Each row except the last
 * gets a gap of {@code size} pixels below it, and the line is drawn in that gap.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mSize;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = new Paint();
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = builder.mSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Rows without an adapter position count as last here, so they get no gap.
        if (isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line stops at the list's padding, not at the row's own edges.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row while it moves (item animations, swipes).
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with 5 items, position 4 is last because 4 >= 4, while position 3 still gets a
        // gap.
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    public static class Builder {
        private final Context mContext;
        private int mColor;
        private int mSize = 1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder colorResId(@ColorRes int colorId) {
            // The colour is resolved through the context when this is called, not when build runs.
            mColor = ContextCompat.getColor(mContext, colorId);
            return this;
        }

        /**
         * @param size line thickness in pixels
         */
        public Builder size(int size) {
            // The same value sets both the gap height and the drawn line height, so the line
            // exactly fills the gap.
            mSize = size;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
