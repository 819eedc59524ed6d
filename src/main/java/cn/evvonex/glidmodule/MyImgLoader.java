/*
 * Glide model loader that turns a model holding an image URL and an integer quality code into the
 * URL Glide actually fetches. Factory builds it around the GlideUrl-to-InputStream loader that
 * Glide's multi-factory supplies, so the rewritten URL is downloaded by that inner loader. Glide
 * calls handles, then getUrl with the target width and height, and getUrl hands these to the
 * model's requestCustomSizeUrl. Only URLs containing "aliyuncs" get a size or quality suffix
 * chosen by the code; every other URL is returned unchanged. Models compare equal on URL plus
 * quality, but hash on the URL alone.
 */
package cn.evvonex.glidmodule;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

public class MyImgLoader extends BaseGlideUrlLoader<MyImgLoader.CustomImageSizeModelFutureStudio> {

    /**
     * 缩略图 200x200 40Q
     */
    public static final int QUALITY_THUMBNAIL = -1;

    /** 100Q，不带尺寸 */
    public static final int QUALITY_100_NO_SIZE = 101;

    /** 100Q，带尺寸 */
    public static final int QUALITY_100_WITH_SIZE = 102;
    /** 原图 */
    public static final int QUALITY_ORIGINAL = 103;

    private static final String TAG = "MyImgLoader";


    public MyImgLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    protected String getUrl(CustomImageSizeModelFutureStudio customImageSizeModelFutureStudio, int width, int height, Options options) {
         // Width and height are the target size Glide is loading for, so the suffix tracks the
         // view size for the codes that include a size.
         return customImageSizeModelFutureStudio.requestCustomSizeUrl(width, height);
    }

    @Override
    public boolean handles(CustomImageSizeModelFutureStudio customImageSizeModelFutureStudio)
    {
        // Every model of this type is accepted, including ones whose URL needs no rewriting.
        return true;
    }

    private static boolean isAliyuncs(String url) {
        // True only for a non-empty URL containing the substring; null and "" both give false, so
        // such URLs pass through unchanged.
        return !TextUtils.isEmpty(url) && url.contains("aliyuncs");
    }


    public static class CustomImageSizeModelFutureStudio implements CustomImageSizeModel {
        private String baseImageUrl;
        private int mQuality;

        public CustomImageSizeModelFutureStudio(String imageUrl, int quality) {
            this.baseImageUrl = imageUrl;
            mQuality = quality;
        }

        @Override
        public String requestCustomSizeUrl(int width, int height) {
            String url=baseImageUrl;
            if(!isAliyuncs(baseImageUrl))
            {
                url= baseImageUrl;
            }
            else
            {
                // A quality of 1 to 99 is used as is: 300x200 at 80 gives baseImageUrl +
                // "@300w_200h_80Q". Codes 0, 100 and negatives other than -1 match no branch and
                // leave the URL unchanged.
                if (mQuality > 0 && mQuality < 100) {
                    url= baseImageUrl + "@" + width + "w_" + height + "h_" + mQuality + "Q";
                } else if (mQuality == QUALITY_ORIGINAL) {
                    url = baseImageUrl;
                } else if (mQuality == QUALITY_100_NO_SIZE) {
                    url = baseImageUrl + "@" + "100Q";
                } else if (mQuality == QUALITY_100_WITH_SIZE) {
                    url = baseImageUrl + "@" + width + "w_" + height + "h_" + 100 + "Q";
                } else if (mQuality == QUALITY_THUMBNAIL) {
                    // The thumbnail ignores the requested size: any request becomes baseImageUrl +
                    // "@200w_200h_40Q".
                    url = baseImageUrl + "@" + 200 + "w_" + 200 + "h_" + 40 + "Q";
                }
            }

            Logger.e(TAG + "requestCustomSizeUrl: url---"+url);
            return url;
        }


        public int getQuality() {
            return mQuality;
        }

        public void setQuality(int quality) {
            mQuality = quality;
        }

        public String getBaseImageUrl() {
            return baseImageUrl;
        }

        @Override
        public boolean equals(Object obj) {
            if (baseImageUrl != null && obj instanceof CustomImageSizeModelFutureStudio) {
                return TextUtils.equals(((CustomImageSizeModelFutureStudio) obj).getBaseImageUrl(), baseImageUrl)
                        && ((CustomImageSizeModelFutureStudio) obj).getQuality() == mQuality;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Models that differ only in quality share a hash bucket but stay unequal, which keeps
            // hashCode consistent with equals.
            return baseImageUrl == null ? super.hashCode() : baseImageUrl.hashCode();
        }

    }


    public static interface CustomImageSizeModel {
        /**
         * 通过宽高动态定义获取图片的url地址
         */
        String requestCustomSizeUrl(int width, int height);
    }


    public static class Factory implements ModelLoaderFactory<CustomImageSizeModelFutureStudio, InputStream> {
        @Override
        public ModelLoader<CustomImageSizeModelFutureStudio, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each loader wraps the GlideUrl loader from the same registry, so the built URL goes
            // through Glide's normal network fetch.
            return new MyImgLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

}
