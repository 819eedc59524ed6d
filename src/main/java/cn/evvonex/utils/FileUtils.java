/*
 * File helpers for the image folder named in Constants, for saving a bitmap to the public Pictures
 * folder with a Toast about the result, and for recursively deleting the files under a path.
 */
package cn.evvonex.utils;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import cn.evvonex.paras.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 拍照与压缩图片的目录，不存在时创建
     */
    public static File getImgDir() {
        File dir = new File(Constants.PATH.IMG_FOLDER);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 保存图片到系统相册目录（Pictures），并通知媒体库，结果以 Toast 提示
     */
    public static void saveImage(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The current time in milliseconds gives each saved image its own name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 asks JPEG for the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The scan makes the new file show up in gallery apps without waiting for the next
            // media scan.
            MediaScannerConnection.scanFile(CommonUtils.getContext(), new String[]{file.getAbsolutePath()}, null, null);
            CommonUtils.showShortToast("图片已保存到相册");
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtils.showShortToast("图片保存失败");
        }
    }

    /**
     * 删除目录下的全部文件（含子目录中的文件），目录本身保留
     */
    public static void deleteFolderFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be read, and then nothing is deleted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Subfolders are emptied but kept, because delete is only called on entries
                    // that are not folders.
                    deleteFolderFile(child.getAbsolutePath());
                }
            }
        } else if (file.exists()) {
            file.delete();
        }
    }
}
