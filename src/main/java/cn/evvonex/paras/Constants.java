/*
 * Paths are built once when PATH is first used, each ending in a separator so a file name can be
 * appended directly.
 */
package cn.evvonex.paras;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 本地文件目录，都在 ROOT_PATH 之下（设置页的清除缓存会清空 ROOT_PATH）
     */
    public static class PATH {
        public static final String ROOT_PATH           = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "evvonex" + File.separator;
        //下载的安装包
        public static final String DOWNLOAD_APK_FOLDER = ROOT_PATH + "apk" + File.separator;
        //拍照与压缩的图片
        public static final String IMG_FOLDER          = ROOT_PATH + "img" + File.separator;
    }
}
