/*
 * Starts album picking or camera capture from a fragment and helps read the results. For a photo
 * it remembers the target file and URI, so the caller can read them back in onActivityResult under
 * REQUEST_CAMERA. For an album pick it turns the returned URI into a file path.
 */
package cn.evvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * 从相册选图或拍照，结果回到 Fragment 的 onActivityResult：拍照 requestCode 10，相册 11
 */
public class SelectPicOperation {

    public static final int REQUEST_CAMERA = 10;
    public static final int REQUEST_ALBUM  = 11;

    private final Fragment mFragment;
    /**
     * Overwritten on each selectPicFromCamera call, so only the latest photo's file and URI are
     * kept.
     */
    private File mCameraFile;
    private Uri  mCameraUri;

    public SelectPicOperation(Fragment fragment) {
        mFragment = fragment;
    }

    public void selectPicFromLocal(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The photo is written to a new file in the image folder; getCameraFile gives it back after
     * the result arrives.
     */
    public void selectPicFromCamera() {
        Context context = mFragment.requireContext();
        // The file is created in the folder from FileUtils.getImgDir and named by the current time
        // in milliseconds.
        mCameraFile = new File(FileUtils.getImgDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mCameraFile);
            // The camera app needs write access to store the photo at this URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            mCameraUri = Uri.fromFile(mCameraFile);
        }
        // With EXTRA_OUTPUT the full-size photo goes to mCameraFile, and the result intent may
        // carry no data, so callers read the file from getCameraFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        mFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public Uri getCameraUri() {
        return mCameraUri;
    }

    public File getCameraFile() {
        return mCameraFile;
    }

    /**
     * 相册返回的 Uri 转为文件路径；读不到时返回 null
     */
    public String getPathFromURI(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Other URIs are queried for the DATA column; a null or empty cursor makes the method
        // return null.
        try (Cursor cursor = mFragment.requireContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
