/*
 * Lets a web page get a photo from the album or camera and receive its uploaded URL back.
 * photoAlbum or photograph saves the page's callback id, asks for storage or camera permission and
 * starts the picker. onActivityResult passes the chosen file to compressImg, which compresses it
 * off the main thread and then uploads it. The upload response's url is sent back to the page
 * through JSBridge.callback with that saved id. downImage saves a given image URL through
 * ImgLoader.
 */
package cn.evvonex.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.FileUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.SelectPicOperation;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class QuickEarnDetailWebPresenter extends BasePresenter<BaseView> {
    private BaseWebViewFragment fragment;
    private static final String TAG = "GameDetailWebPresenter";
    private UserBean mUserBean;
    private SelectPicOperation selectPicOperation;
    private String appPackageName;
    /**
     * Holds only the most recent id from photoAlbum or photograph, and each later upload result
     * reports to that id.
     */
    private long callbackId;

    public QuickEarnDetailWebPresenter(BaseView baseView, BaseWebViewFragment fragment) {
        super(baseView);
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        this.fragment = fragment;
        selectPicOperation = new SelectPicOperation(fragment);
    }

    public void downImage(String url) {

        ImgLoader.downLoadImage(fragment.getContext(), url);
    }

    @SuppressLint("CheckResult")
    public void photoAlbum(long callbackId) {
        this.callbackId = callbackId;
        // Nothing happens if read permission is denied; the page gets no callback.
        addDisposable(new RxPermissions(fragment).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                selectPicOperation.selectPicFromLocal(fragment);
            }
        }));
    }

    @SuppressLint("CheckResult")
    public void photograph(long callbackId) {
        this.callbackId = callbackId;
        // Needs both write-storage and camera; if either is refused, the camera is not opened.
        addDisposable(new RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                selectPicOperation.selectPicFromCamera();
            }
        }));
    }

    @SuppressLint("CheckResult")
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case SelectPicOperation.REQUEST_CAMERA: // 相机
                Logger.d("请求相机成功：" + "CameraUri：" + selectPicOperation.getCameraUri() + ",CameraFile：" + selectPicOperation.getCameraFile());
                // Uses the file SelectPicOperation prepared for the camera.
                compressImg(selectPicOperation.getCameraFile().getPath());
                break;
            case SelectPicOperation.REQUEST_ALBUM: // 相册
                // A null result intent means no album pick, so nothing is uploaded.
                if (data != null) {

                    Uri uri = data.getData();
                    Logger.d("请求相册成功：：" + uri);
                    String path = selectPicOperation.getPathFromURI(uri);
                    // A picture whose provider gives no file path cannot be read.
                    if (path != null) {
                        compressImg(path);
                    }
                }
                break;
        }
    }

    private void uploadImage(File file) {
        // The body is labeled image/png whatever the compressed file's actual format.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        addDisposable(ServiceFactory.getApiService().uploadImage(requestBody), new BaseObserver<Object>(true) {
            @Override
            public void onSuccess(Object o) {

                try {
                    // The response is re-serialized with Gson and its "url" field read. A missing
                    // "url" throws JSONException, caught below, and the page gets no callback.
                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o));
                    String imgUrl = jsonObject.getString("url");
                    Map<String, String> data = new HashMap<>();
                    data.put("imageUrl", imgUrl);
                    // Builds, for example, JSBridge.callback({"imageUrl":"<url>"},42) for callback
                    // id 42.
                    String content = "JSBridge.callback(" + CommonUtils.getGson().toJson(data) + "," + callbackId + ")";
                    Logger.e("uploadImage content:" + content);
                    // evaluateJavascript needs API 19 (KitKat). Older systems run the same script
                    // through a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        fragment.mWebView.evaluateJavascript(content, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.d("onReceiveValue+value1:" + value);
                            }
                        });
                    } else {
                        fragment.mWebView.loadUrl("javascript:" + content);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(int code, String msg) {

                // Upload failures are only logged; the page receives no callback.
                Logger.e("uploadImage  onError" + msg);
            }
        });

    }

    /**
     * 压缩单张图片后上传
     */
    @SuppressLint("CheckResult")
    private void compressImg(String path) {

        // Compression runs on the io scheduler, and the upload is started back on the main thread.
        addDisposable(Observable.just(path).observeOn(Schedulers.io()).map(new Function<String, File>() {
            @Override
            public File apply(String photos) throws Exception {
                // Luban's ignoreBy(500) leaves images of 500 KB or less uncompressed. Output goes
                // to the app's image directory.
                return Luban.with(fragment.getContext()).load(photos)
                        .ignoreBy(500)
                        .setTargetDir(FileUtils.getImgDir().getPath())
                        .get(photos);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File o) throws Exception {
                uploadImage(o);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // No readable photo (e.g. the camera left none): nothing is uploaded.
                Logger.e("compressImg  onError" + throwable);
            }
        }));
    }
}
