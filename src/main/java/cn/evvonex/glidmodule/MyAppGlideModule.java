/*
 * Glide finds this class through its annotation and calls both overrides while it initialises.
 */
package cn.evvonex.glidmodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * Glide 配置：由注解处理器在本包生成 GlideApp / GlideRequest，并注册按尺寸取图的 MyImgLoader
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds the loader after Glide's built-in ones, so a
        // CustomImageSizeModelFutureStudio model is read through MyImgLoader.Factory as an
        // InputStream.
        registry.append(MyImgLoader.CustomImageSizeModelFutureStudio.class, InputStream.class, new MyImgLoader.Factory());
    }

    /**
     * 不再解析 AndroidManifest 中旧式的 GlideModule
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
