/*
 * A TextView that shows a rank number centered on a red circle, either solid with white text or
 * hollow with a separate text color. The circle_solid attribute picks the style at inflation, and
 * setSolidBackground can switch it later.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.evvonex.R;

/**
 * 圆形的排名序号
 */

public class CircleSerialNumber extends TextView  {



    public CircleSerialNumber(Context context) {
        // Both shorter constructors chain to the three-argument one, so attribute reading and
        // styling happen in one place.
        this(context,null);
    }

    public CircleSerialNumber(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleSerialNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleSerialNumber);
        // Defaults to hollow.
        boolean isSolid = typedArray.getBoolean(R.styleable.CircleSerialNumber_circle_solid, false);
        // Recycled right after reading the single attribute it needs.
        typedArray.recycle();
        setGravity(Gravity.CENTER);
        setSolidBackground(isSolid);
    }



    public void setSolidBackground(boolean isSolid) {
        if (isSolid) {
            setBackground(getResources().getDrawable(R.drawable.shape_solid_circle_red));
            setTextColor(getResources().getColor(R.color.white));
        }else{
            setBackground(getResources().getDrawable(R.drawable.shape_hollow_circle_red));
            setTextColor(getResources().getColor(R.color.circle_serial_num));
        }
    }

    public void setCircleSerialNumber(String number) {
        // Null or empty input leaves the current text unchanged instead of clearing it.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        setText(number);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
