/*
 * Builds a settings row in code from three children laid out left to right and centred vertically:
 * a title, a grey remark and a drawn chevron. The title is read once from sia_title. Only the
 * remark can change later, through setRemarkText. All sizes are given in dp and turned into pixels
 * with dp().
 */
package cn.evvonex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvonex.R;

/**
 * One row of a settings list: the title (sia_title), a grey remark on the right
 * ({@link #setRemarkText}) and a "&gt;" arrow at the end.
 */
public class SettingItemArrow extends LinearLayout {

    private final TextView mRemarkView;

    public SettingItemArrow(Context context) {
        this(context, null);
    }

    public SettingItemArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // The 15dp side padding applies only when the XML set neither side, so a layout-given
        // padding wins. Example: at density 2 this is 30px per side.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(15, density), getPaddingTop(), dp(15, density), getPaddingBottom());
        }
        // A 50dp floor keeps rows the same height even when the text is small.
        setMinimumHeight(dp(50, density));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemArrow);
        String title = ta.getString(R.styleable.SettingItemArrow_sia_title);
        ta.recycle();

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setText(title);
        // Width 0 with weight 1 gives the title all leftover space, which pushes the remark and
        // the arrow to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRemarkView = new TextView(context);
        mRemarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRemarkView.setTextColor(Color.parseColor("#999999"));
        mRemarkView.setSingleLine(true);
        mRemarkView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams remarkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        remarkParams.leftMargin = dp(10, density);
        remarkParams.rightMargin = dp(6, density);
        addView(mRemarkView, remarkParams);
        // Null text starts the remark hidden until a caller sets one.
        setRemarkText(null);

        // The arrow box is 8x14dp, for example 24x42px at density 3.
        addView(new ArrowView(context), new LayoutParams(dp(8, density), dp(14, density)));
    }

    /**
     * Text shown grey on the right, before the arrow; empty text hides it.
     */
    public void setRemarkText(String remark) {
        mRemarkView.setText(remark);
        // Both null and "" hide the view. A GONE view takes no space, so its 10dp and 6dp margins
        // vanish and the arrow sits right after the title.
        mRemarkView.setVisibility(TextUtils.isEmpty(remark) ? GONE : VISIBLE);
    }

    private static int dp(int value, float density) {
        // Example: 15dp at density 2.625 is 39.375, which rounds to 39px.
        return Math.round(value * density);
    }

    /** The "&gt;" chevron, drawn as two grey strokes filling the view. */
    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        ArrowView(Context context) {
            super(context);
            mPaint.setColor(Color.parseColor("#C2C2C2"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(1.5f * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Points are inset by the stroke width so the round caps are not clipped at the view's
            // edges. Example: in a 24x42 view with a 4.5px stroke, the path runs through (4.5,
            // 4.5), (19.5, 21) and (4.5, 37.5).
            float inset = mPaint.getStrokeWidth();
            float width = getWidth();
            float height = getHeight();
            // The path is rebuilt from the current size on every draw, so it follows any change in
            // the view's size.
            mPath.reset();
            mPath.moveTo(inset, inset);
            mPath.lineTo(width - inset, height / 2f);
            mPath.lineTo(inset, height - inset);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
