/*
 * Greys an image and rounds its corners by passing a zero-saturation colour filter to
 * RoundedCornersTransformation.roundCorners, which shares the centre-crop, rounding and pool
 * handling. equals, hashCode and updateDiskCacheKey all derive from radius, margin and corner
 * type, so Glide treats two instances with the same three values as one transformation when
 * caching.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation for games the user can no longer join: the image is turned to greyscale
 * and its corners are rounded exactly as {@link RoundedCornersTransformation} does.
 */
public class ColorfulToGrey extends BitmapTransformation {
    /**
     * ID starts both the hash and the disk cache key, so this greyscale output never shares a key
     * with the colour version.
     */
    private static final String ID = "cn.evvonex.widget.ColorfulToGrey.1";

    private final int mRadius;
    private final int mMargin;
    private final RoundedCornersTransformation.CornerType mCornerType;

    public ColorfulToGrey(Context context, int radius, int margin, RoundedCornersTransformation.CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 keeps only the luminance of each pixel.
        matrix.setSaturation(0f);
        // The filter sits on the paint, so each pixel loses its colour as it is drawn into the
        // rounded shape.
        return RoundedCornersTransformation.roundCorners(pool, toTransform, outWidth, outHeight, mRadius, mMargin,
                new ColorMatrixColorFilter(matrix));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorfulToGrey)) {
            return false;
        }
        ColorfulToGrey other = (ColorfulToGrey) o;
        return other.mRadius == mRadius && other.mMargin == mMargin && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 0, ALL (ordinal 0) gives ID.hashCode() + 80000.
        return ID.hashCode() + mRadius * 10000 + mMargin * 1000 + mCornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + mMargin + mCornerType).getBytes(CHARSET));
    }
}
