/*
 * Cuts the largest centred circle from a bitmap. The shorter side sets the diameter, and a shader
 * shifted by the crop origin paints that circle into a square ARGB_8888 bitmap taken from Glide's
 * pool. The output is sized from the source, not from outWidth and outHeight. Since it has no
 * parameters, all instances are equal and share one hash and one cache key built from ID.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that cuts the largest centred circle out of the image; the corners
 * outside the circle become transparent. ImgLoader runs it after a CenterCrop for round avatars.
 */
public class CropCircleTransformation extends BitmapTransformation {
    private static final String ID = "cn.evvonex.widget.CropCircleTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public CropCircleTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 300x200 source gives size 200, left 50 and top 0, so a 200x200 result.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int left = (toTransform.getWidth() - size) / 2;
        int top = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // The area outside the circle must read as transparent, so the bitmap is flagged as having
        // alpha.
        result.setHasAlpha(true);

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moving the shader by (-left, -top) puts source pixel (left, top) at the result's origin,
        // so the centre of the source lands under the circle.
        matrix.setTranslate(-left, -top);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // Detaches the canvas so it no longer draws into the returned bitmap.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
