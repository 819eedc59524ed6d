package cn.evvonex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a drawable behind the spanned characters, then the characters on top of it. The days
 * count of the detail screens sets one span per digit, so each digit gets its own box.
 */
public class BackgroundImageSpan extends ReplacementSpan {
    /** Space on each side of the text inside the box, as a share of the text size. */
    private static final float PADDING_RATIO = 0.2f;
    /** Gap between the boxes of neighbouring characters, as a share of the text size. */
    private static final float GAP_RATIO = 0.04f;

    private final Drawable mDrawable;

    public BackgroundImageSpan(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        return Math.round(paint.measureText(text, start, end) + 2 * padding(paint));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float padding = padding(paint);
        float width = paint.measureText(text, start, end) + 2 * padding;
        if (mDrawable != null) {
            float gap = paint.getTextSize() * GAP_RATIO;
            mDrawable.setBounds(Math.round(x + gap), top, Math.round(x + width - gap), bottom);
            mDrawable.draw(canvas);
        }
        canvas.drawText(text, start, end, x + padding, y, paint);
    }

    private static float padding(Paint paint) {
        return paint.getTextSize() * PADDING_RATIO;
    }
}
