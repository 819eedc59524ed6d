package cn.evvonex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.evvonex.R;

/**
 * TextView whose compound drawables (android:drawableLeft/Top/Right/Bottom) are shown at the size
 * given by dtv_drawableWidth / dtv_drawableHeight instead of their intrinsic size. Used for the
 * icon-over-text shortcuts (dt_sign, dt_vipCentre, ...).
 */
public class DrawableTextView extends AppCompatTextView {

    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        mDrawableWidth = ta.getDimensionPixelSize(R.styleable.DrawableTextView_dtv_drawableWidth, 0);
        mDrawableHeight = ta.getDimensionPixelSize(R.styleable.DrawableTextView_dtv_drawableHeight, 0);
        ta.recycle();
        resizeDrawables();
    }

    /**
     * Gives every compound drawable the configured size. With only one of the two sizes set, the
     * other follows the drawable's aspect ratio; with neither, the drawables keep their size.
     */
    private void resizeDrawables() {
        if (mDrawableWidth <= 0 && mDrawableHeight <= 0) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }
            int width = mDrawableWidth;
            int height = mDrawableHeight;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (width <= 0) {
                width = intrinsicHeight > 0 ? height * intrinsicWidth / intrinsicHeight : height;
            } else if (height <= 0) {
                height = intrinsicWidth > 0 ? width * intrinsicHeight / intrinsicWidth : width;
            }
            drawable.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
