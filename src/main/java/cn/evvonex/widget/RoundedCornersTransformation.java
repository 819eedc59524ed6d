package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation for the game icons and banners: the image is centre-cropped to the size
 * of the target and its corners are rounded with {@code radius} pixels. {@code margin} pixels
 * are left transparent on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "cn.evvonex.widget.RoundedCornersTransformation.1";

    public enum CornerType {
        /** All four corners. */
        ALL
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform, outWidth, outHeight, mRadius, mMargin, null);
    }

    /**
     * Centre-crops {@code toTransform} to outWidth x outHeight and draws it, through
     * {@code colorFilter} when one is given, into a rounded rectangle on a transparent bitmap.
     */
    static Bitmap roundCorners(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight,
                               int radius, int margin, @Nullable ColorFilter colorFilter) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter);
        }

        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        canvas.setBitmap(null);

        // The cropped copy was only an intermediate; the input itself is released by Glide.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.mRadius == mRadius && other.mMargin == mMargin && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mRadius * 10000 + mMargin * 1000 + mCornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + mMargin + mCornerType).getBytes(CHARSET));
    }
}
