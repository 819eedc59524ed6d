package cn.evvonex.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.fragment.CommonOpenUrlWebFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.FileUtils;
import cn.evvonex.utils.SelectPicOperation;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * Pages opened by URL (JS openURL) can ask for a picture: it is taken with the camera
 * (photograph) or picked from the album (photoAlbum), compressed, uploaded, and its URL handed to
 * the page's JS callback as {"imageUrl": url}.
 */
public class CommonOpenUrlWebPresenter extends BasePresenter<BaseView> {
    private static final String TAG = "CommonOpenUrlWebPresenter";
    private CommonOpenUrlWebFragment activity;
    private SelectPicOperation selectPicOperation;
    /**
     * Id of the page call that waits for the picture; a newer request replaces it.
     */
    private long callbackId;

    public CommonOpenUrlWebPresenter(BaseView baseView, CommonOpenUrlWebFragment activity) {
        super(baseView);
        this.activity = activity;
        selectPicOperation = new SelectPicOperation(activity);
    }

    @SuppressLint("CheckResult")
    public void photoAlbum(long callbackId) {
        this.callbackId = callbackId;
        addDisposable(new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                selectPicOperation.selectPicFromLocal(activity);
            }
        }));
    }

    @SuppressLint("CheckResult")
    public void photograph(long callbackId) {
        this.callbackId = callbackId;
        addDisposable(new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                selectPicOperation.selectPicFromCamera();
            }
        }));
    }

    /**
     * Result of the camera (request code 10) or of the album (11).
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 10: // 相机
                Logger.d(TAG + " camera:" + selectPicOperation.getCameraFile());
                compressImg(selectPicOperation.getCameraFile().getPath());
                break;
            case 11: // 相册
                if (data != null) {
                    Uri uri = data.getData();
                    Logger.d(TAG + " album:" + uri);
                    compressImg(selectPicOperation.getPathFromURI(uri));
                }
                break;
        }
    }

    /**
     * 压缩单张图片后上传
     */
    private void compressImg(String path) {
        // Luban compresses synchronously, so it runs on the io scheduler; files under 500 KB are
        // kept as they are.
        addDisposable(Observable.just(path).observeOn(Schedulers.io())
                .map(photo -> Luban.with(activity.getContext()).load(photo)
                        .ignoreBy(500)
                        .setTargetDir(FileUtils.getImgDir().getPath())
                        .get(photo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::uploadImage, throwable -> Logger.e(TAG + " compressImg:" + throwable)));
    }

    private void uploadImage(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        addDisposable(ServiceFactory.getApiService().uploadImage(requestBody), new BaseObserver<Object>(true) {
            @Override
            public void onSuccess(Object o) {
                try {
                    String imgUrl = new JSONObject(CommonUtils.getGson().toJson(o)).getString("url");
                    Map<String, String> data = new HashMap<>();
                    data.put("imageUrl", imgUrl);
                    String content = "JSBridge.callback(" + CommonUtils.getGson().toJson(data) + "," + callbackId + ")";
                    Logger.d(TAG + " uploadImage content:" + content);
                    if (activity.mWebView == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        activity.mWebView.evaluateJavascript(content, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.d(TAG + " onReceiveValue:" + value);
                            }
                        });
                    } else {
                        activity.mWebView.loadUrl("javascript:" + content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + " uploadImage onError:" + msg);
            }
        });
    }
}
