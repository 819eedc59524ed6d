/*
 * Draws a horizontal ProgressBar with its progress, as a whole percentage of max, centred on top.
 * The constructor reads the text colour and size from the TextProgressBar attributes, falling back
 * to #333333 and 14sp, into one paint. onDraw lets the bar draw first and then writes the text,
 * working the percentage out again on each redraw.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import cn.evvonex.R;

/**
 * Horizontal download progress bar with the percentage ("45%") written in its middle. Callers
 * set the progress as a percentage (0-100, the default max).
 */
public class TextProgressBar extends ProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform's horizontal style, so a bar made in code or inflated without a
        // style still draws as a bar.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
        int textColor = ta.getColor(R.styleable.TextProgressBar_tpb_textColor, Color.parseColor("#333333"));
        float textSize = ta.getDimension(R.styleable.TextProgressBar_tpb_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        ta.recycle();
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // Integer division truncates: progress 45 of max 200 gives 4500 / 200 = 22%. A max of 0 or
        // less shows 0% rather than dividing by zero.
        int percent = max > 0 ? getProgress() * 100 / max : 0;
        String text = percent + "%";
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Baseline that centres the text vertically.
        float y = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
    }
}
