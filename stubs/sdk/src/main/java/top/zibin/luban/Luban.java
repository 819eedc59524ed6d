// Stand-in for Luban (top.zibin.luban): image compression. Luban.with(context).load(path)
// .ignoreBy(kb).setTargetDir(dir).get(path) gives back a file at or below the ignoreBy size
// (default IGNORE_BY_KB) as it is. A larger one is decoded with BitmapFactory, halved
// (inSampleSize) until its longer side is at most MAX_SIDE_PX, and written as a JPEG of quality
// JPEG_QUALITY into the target dir (default: the app's cache dir); that new file is returned.
// Runs on the calling thread, so call it off the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    static final int IGNORE_BY_KB = 100;
    static final int MAX_SIDE_PX = 1280;
    static final int JPEG_QUALITY = 75;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mPath;
        private int mIgnoreByKb = IGNORE_BY_KB;
        private String mTargetDir;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(String path) {
            mPath = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            mIgnoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        /** Compresses the image at path (see the class comment). */
        public File get(String path) throws IOException {
            File source = new File(path != null ? path : mPath);
            if (!source.isFile()) throw new IOException("no image file at " + source);
            if (source.length() <= mIgnoreByKb * 1024L) return source;

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not a decodable image: " + source);
            }
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE_PX) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) throw new IOException("not a decodable image: " + source);

            File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make directory " + dir);
            File target = File.createTempFile("luban_", ".jpg", dir);
            OutputStream out = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("cannot write " + target);
                }
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
