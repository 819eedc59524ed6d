/*
 * Wraps Glide so that images from URLs, drawable resource ids and local file paths can be loaded
 * into ImageViews, as circles, with rounded corners, cropped or fitted. Most methods start from
 * one of the two getBuild overloads and then add a transformation or scale type before calling
 * into. getBuild sets the shared placeholder and error drawables, keeps the memory cache on and
 * attaches the shared 300 ms cross-fade. The banner, game, ad and GIF methods build their own
 * requests, using drawables given by the caller or the start_page image. downLoadImage decodes a
 * URL to a Bitmap and passes it to FileUtils.saveImage instead of a view.
 */
package cn.evvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.evvonex.R;
import cn.evvonex.glidmodule.GlideApp;
import cn.evvonex.glidmodule.GlideRequest;
import cn.evvonex.widget.ColorfulToGrey;
import cn.evvonex.widget.CropCircleTransformation;
import cn.evvonex.widget.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

import retrofit2.http.Url;

public class ImgLoader {
    /**
     * Shown while a request is pending. It is static and not final, so every getBuild request and
     * displayLocalImage share it.
     */
    private static int mHolderResId = R.mipmap.photo_loading_status;
    /**
     * Shown when a load fails. It is the same drawable as the placeholder, so a failed load keeps
     * showing the loading image.
     */
    private static int mErrorResId = R.mipmap.photo_loading_status;
    /**
     * Shared 300 ms fade. With cross-fade enabled, the placeholder fades out while the loaded
     * image fades in, instead of the image being drawn over it.
     */
    private static DrawableCrossFadeFactory drawableCrossFadeFactory =
            new DrawableCrossFadeFactory.Builder
                    (300).setCrossFadeEnabled(true).build();

    /**
     * Base request for a URL string; callers add transformations and call into.
     * skipMemoryCache(false) keeps the in-memory cache in use, so a URL that was already shown
     * appears without a new decode.
     */
    private static GlideRequest getBuild(Context context, @Url String resUrl) {
        return GlideApp.with(context)
                .load(resUrl)
                .placeholder(mHolderResId)
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .error(mErrorResId);
    }

    /**
     * Same defaults as the URL overload, but loads a drawable resource id.
     */
    private static GlideRequest getBuild(Context context, @DrawableRes int resId) {
        return GlideApp.with(context)
                .load(resId)
                .placeholder(mHolderResId)
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .error(mErrorResId);
    }

    /**
     * 加载圆形图片，加载本地资源图片时调用
     */
    public static void displayCircle(Context context, @DrawableRes int resId, ImageView
            imageView) {

        // CenterCrop first crops the bitmap to the view's size, and CropCircleTransformation is
        // then applied to that cropped bitmap.
        getBuild(context, resId)
                .transform(new CenterCrop(), new CropCircleTransformation(context))
                .into(imageView);
    }

    /**
     * 加载圆形图片，带签名
     */
    public static void displayCircle(Context context, String url, ImageView
            imageView, String imgSignature) {
        // An empty or null URL, or a null view, returns without starting a request, so the view
        // keeps whatever it showed before.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        // A null signature becomes an empty string so that ObjectKey always gets a value. The
        // signature is part of Glide's cache key, so a new value for the same URL forces a fresh
        // load instead of reusing the cached image.
        String sign = "";
        if (imgSignature != null) {
            sign
                    = imgSignature;
        }

        getBuild(context, url)
                .signature(new ObjectKey(sign))
                .transform(new CenterCrop(), new CropCircleTransformation(context))
                .into(imageView);
    }

    /**
     * 加载圆形图片，加载网络图片时调用
     */
    public static void displayCircle(Context context, String url, ImageView
            imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        // Uses Glide's built-in CircleCrop, unlike the other two displayCircle overloads, which
        // use CenterCrop plus CropCircleTransformation.
        getBuild(context, url)
                .transform(new CircleCrop())
                .into(imageView);
    }

    /**
     * 显示图片
     *
     * @param context
     * @param imageView
     */
    public static void displayImg(Context context, @DrawableRes int resId, ImageView imageView) {
        // No scale type or transformation is added, so the ImageView's own scaleType decides how
        // the resource fits.
        getBuild(context, resId)
                .into(imageView);
    }

    public static void displayImg(Context context, @Url String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
    }

    /**
     * 显示图片全图，
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayEntireImg(Context context, @Url String url, ImageView
            imageView) {
        if (imageView == null) {
            return;
        }


        // override caps the decoded size at the real screen size, including the system bars.
        // centerInside then shrinks the image to fit inside the view without cropping, so a very
        // large image is not decoded at full resolution.
        getBuild(context, url)
                .apply(new RequestOptions().override(CommonUtils.getRealScreenSize(context).x, CommonUtils.getRealScreenSize(context).y))
                //自动调整居中
                .centerInside()
                .into(imageView);
    }

    /**
     * 显示图片全图，会裁剪区域居中
     *
     * @param context
     * @param imageView
     */
    public static void displayCrop(Context context, @DrawableRes int resId, ImageView imageView) {
        getBuild(context, resId)
                //居中裁剪
                .centerCrop()
                .into(imageView);
    }

    /**
     * 显示图片全图，优先居中
     *
     * @param context
     * @param imageView
     */
    public static void displayInside(Context context, @DrawableRes int resId, ImageView imageView) {
        // fitCenter scales the whole image up or down to fit the view and keeps its aspect ratio,
        // so nothing is cut off.
        getBuild(context, resId)
                //自动调整居中
                .fitCenter()
                .into(imageView);
    }

    /**
     * 加载本地
     *
     * @param context
     * @param localImgPath
     * @param imageView
     */
    public static void displayLocalImage(Context context, String localImgPath, ImageView imageView) {
        // An empty path does nothing. Otherwise the path is wrapped in a File and loaded through
        // plain Glide rather than GlideApp, so the shared cross-fade and cache settings do not
        // apply.
        if (!TextUtils.isEmpty(localImgPath)) {
            File file = new File(localImgPath);
            Glide.with(context).load(file)
                    .placeholder(mHolderResId)
                    .dontAnimate()//禁用Glide自带的动画
                    .error(mErrorResId)
                    .fitCenter()
                    .into(imageView);
        }
    }

    /**
     * 四个角圆角
     *
     * @param context
     * @param url
     * @param corners
     * @param imageView
     */
    public static void displayAllRoundedCorners(Context context, String url, int corners, ImageView imageView) {
        // Applies RoundedCornersTransformation to every corner (CornerType.ALL), passing the
        // caller's corners value and 0 as its third argument.
        getBuild(context, url)
                .transform(new RoundedCornersTransformation(context, corners, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    /**
     * 灰度显示，四个角圆角
     *
     * @param context
     * @param url
     * @param corners
     * @param imageView
     */
    public static void displayGrayscaleAllRoundedCorners(Context context, String url, int corners, ImageView imageView) {
        // Builds ColorfulToGrey with exactly the arguments that the rounded-corner version passes
        // to RoundedCornersTransformation.
        getBuild(context, url)
                .transform(new ColorfulToGrey(context, corners, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    /**
     * 四个角圆角
     *
     * @param context
     * @param resId
     * @param corners
     * @param imageView
     */
    public static void displayAllRoundedCorners(Context context, int resId, int corners, ImageView imageView) {
        getBuild(context, resId)
                .transform(new RoundedCornersTransformation(context, corners, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    /**
     * 加载轮播图
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void bannerDisplay(Context context, String url, int corners, ImageView imageView) {
        // Builds its own request instead of calling getBuild. It uses a plain white placeholder,
        // no error drawable, and Glide's default cross-fade instead of the shared 300 ms factory.
        GlideApp.with(context)
                .load(url)
                .placeholder(new ColorDrawable(Color.WHITE))
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new RoundedCornersTransformation(context, corners, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    /**
     * 加载cmgame的图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void cmGameImageLoader(Context context, String url, ImageView imageView, int defaultResId) {
        // The caller's defaultResId serves as both the placeholder and the error image. The
        // explicit DrawableImageViewTarget sets the result on the view as a Drawable.
        GlideApp.with(context)
                .load(url)
                .placeholder(defaultResId)
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .error(defaultResId)
                .into(new DrawableImageViewTarget(imageView));

    }


    /**
     * 保存图片到本地
     *
     * @param url
     */
    public static void downLoadImage(Context context, String url) {
        // asBitmap decodes the URL to a Bitmap, and the SimpleTarget hands it to
        // FileUtils.saveImage once it is ready. If the load fails, onResourceReady is never
        // called, so nothing is saved and the caller is not told.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                              FileUtils.saveImage(resource);
                          }
                      }
                );

    }

    /**
     * 开屏广告
     *
     * @param context
     * @param url
     * @param imageView
     * @param listener
     */
    public static void openScreenAd(Context context, @Url String url, ImageView imageView, RequestListener listener) {
        // The branch depends only on a case-sensitive .gif suffix, so a URL ending in .GIF, or
        // with a query string after .gif, is loaded as an ordinary drawable. Both branches use
        // start_page as the placeholder and as the error image.
        if (url.endsWith(".gif")) {
            GlideApp.with(context)
                    .asGif()
                    .listener(listener)
                    .load(url)
                    .placeholder(R.mipmap.start_page)
                    .skipMemoryCache(false)
                    .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                    .error(R.mipmap.start_page)
                    .into(imageView);
        } else {
            // Non-GIF images are also fitted with centerInside; the GIF branch adds no scale type.
            GlideApp.with(context)
                    .load(url)
                    .listener(listener)
                    .placeholder(R.mipmap.start_page)
                    .skipMemoryCache(false)
                    .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                    .error(R.mipmap.start_page)
                    .centerInside()
                    .into(imageView);
        }

    }

    /**
     * 本地gif
     *
     * @param context
     * @param resId
     * @param imageView
     */
    public static void openLocalGif(Context context, int resId, ImageView imageView) {
        // No placeholder or error drawable is set.
        GlideApp.with(context)
                .asGif()
                .load(resId)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /**
     * Same request as the GIF branch of openScreenAd. Here the listener is typed to GifDrawable,
     * and the caller decides on GIF decoding instead of the URL suffix deciding it.
     */
    public static void openScreenGif(Context context, @Url String url, ImageView imageView, RequestListener<GifDrawable> listener) {
        GlideApp.with(context)
                .asGif()
                .load(url)
                .listener(listener)
                .placeholder(R.mipmap.start_page)
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .error(R.mipmap.start_page)
                .into(imageView);
    }

}
