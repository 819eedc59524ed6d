/*
 * Game SDK image-loader hook that passes each call's context, URL, target view and default
 * resource id straight to ImgLoader.cmGameImageLoader.
 */
package cn.evvonex.listener;

import android.content.Context;
import android.widget.ImageView;

import cn.evvonex.utils.ImgLoader;

import com.cmcm.cmgame.IImageLoader;

/**
 * @Description 掌游图片加载
 */
public class CmGameImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, int defRsid) {
        ImgLoader.cmGameImageLoader(context, url, imageView, defRsid);
    }
}
