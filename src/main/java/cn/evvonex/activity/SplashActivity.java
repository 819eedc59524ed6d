/*
 * Runs the app's launch screen. It restores a saved login, asks the server for version info, and
 * offers an APK update when the server's version code is higher; otherwise it loads a third-party
 * splash ad and then opens the main or login screen. afterCreate restores the user and creates the
 * ad loader. onStart posts a short-delayed runnable that requests version info unless the ad stage
 * has begun or an update prompt or download dialog is open. The update path asks for storage
 * permissions, shows a progress dialog and takes DownLoadHelper callbacks that end in installing
 * the file. Ad errors, timeouts, skips and countdown ends all lead to toHome.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.BuildConfig;
import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.OpenScreenAdBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VersionBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.utils.TTAdManagerHolder;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.TextProgressBar;
import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.liulishuo.okdownload.DownloadTask;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the download listener so that the DownLoadHelper task started in downLoadAPK reports
 * its progress and its end back to this screen.
 */
public class SplashActivity extends BaseTitleActivity implements DownLoadHelper.OnDownLoadListener {

    private static final String TAG = "SplashActivity";
    @BindView(R.id.img_logo_bg)
    ImageView mImgLogoBg;
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    //是否已开始加载广告，之后不再重复请求版本信息
    private boolean prohibitLoadingAds;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * Created in initData, which runs from afterCreate, so it exists before any version response
     * can reach loadSplashAd.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set in initData from whether saved user info exists, and read only by toHome to pick the
     * next screen.
     */
    private boolean hasLogin = false;
    /**
     * Nulled in onDestroy after its callbacks are cleared, so no delayed version request can fire
     * after destruction.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the download progress dialog; it is non-null from showProgressDialog until taskEnd
     * dismisses it, and while it shows, mRunnable does not re-request version info.
     */
    private AlertDialog alertDialog;
    private TextProgressBar textProgressBar;

    /**
     * Reposted on each onStart until the ad stage begins, so returning from the background
     * re-checks the version. It is skipped while the download dialog or the update prompt fragment
     * (tag "input-prompt") is present, which keeps the update flow from being restarted over
     * itself.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if ((alertDialog == null || !alertDialog.isShowing())
                    && getSupportFragmentManager().findFragmentByTag("input-prompt") == null) {
                initVersion();
            }
        }
    };

    @NotNull
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!prohibitLoadingAds) {
            // The 30 ms delay lets onStop cancel the request if the activity stops right away.
            mHandler.postDelayed(mRunnable, 30);
        }
        Logger.d("SplashActivityonStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a version request that has not yet run; onStart posts it again if the activity
        // comes back before ads start.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        // Views must be bound before initData and toHome use mImgLogoBg and mSplashContainer.
        ButterKnife.bind(this);
        hideBackIcon();
        hideDividerLine();
        hideTitleBar();

        initData();
    }

    private void initData() {
        // An empty stored value means no login is saved. Otherwise the JSON is parsed into a
        // UserBean and published through GlobalInfo for later screens.
        String userInfo = SPUtils.getSPString("yuelangame_userinfo", "");
        if (TextUtils.isEmpty(userInfo)) {
            hasLogin = false;
            // Install source tracing only runs for users without a saved login.
            getInstallParam();
        } else {
            hasLogin = true;
            Logger.e(TAG + "本地用户信息：" + userInfo);

            UserBean userBean = CommonUtils.getGson().fromJson(userInfo, UserBean.class);
            GlobalInfo.INSTANCE.setUserInfo(userBean);
        }

        //创建TTAdNative对象,用于调用广告请求
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * Can be reached from several callbacks (ad error, timeout, skip, countdown end, failed
     * download). The isFinishing check makes calls after the first return early, because finish()
     * marks the activity as finishing.
     */
    final void toHome() {
        //直接跳转主页面
        if (isFinishing()) return;
        // Hides the logo and removes any ad view before leaving, so nothing of the splash stays
        // visible during the transition.
        mImgLogoBg.setVisibility(View.INVISIBLE);
        mSplashContainer.removeAllViews();
        if (hasLogin) {
            forwardAndFinish(MainActivity.class);
        } else {
            forwardAndFinish(LoginActivity.class);
            Logger.e(TAG + "本地用户信息为空");
        }
        finish();
    }

    private void checkPermission() {
        addDisposable(new RxPermissions(this)
                .request(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(granted -> {
                    if (granted) {
                    }
                }));
    }

    @Override
    public void taskStart() {

    }

    /**
     * Receives the download progress from DownLoadHelper and casts it to int for the bar. Calls
     * are ignored until showProgressDialog has created textProgressBar.
     */
    @Override
    public void progress(long schedule) {
        if (textProgressBar != null) {
            textProgressBar.setProgress((int) schedule);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes every pending callback, not only mRunnable, then drops the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void taskEnd(DownloadTask task) {
        // Only acts while the progress dialog exists, and nulls it, so a second end callback does
        // nothing. A missing file falls back to toHome; otherwise the downloaded file is handed to
        // the installer and the splash stays open.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;

            if (!task.getFile().exists()) {
                CommonUtils.showShortToast("下载资源不存在！");
                toHome();
                return;
            }
            CommonUtils.installApplication(task.getFile());
        }
    }

    /**
     * The dialog cannot be cancelled, so the user stays on the progress view until taskEnd
     * dismisses it.
     */
    public void showProgressDialog(Activity activity) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_progress, null);
        textProgressBar = view.findViewById(R.id.pb_progressBar);

        alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(view)
                .create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Showing a dialog for a finishing activity is avoided. Any exception from showing or
        // resizing is swallowed, which leaves the download running without a visible dialog.
        if (!activity.isFinishing()) {
            try {
                alertDialog.show();
                WindowManager windowManager = activity.getWindowManager();
                Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                // Size is set after show() because the window attributes are applied to the shown
                // window. Example: a 1080 x 1920 display gives a 972 x 960 dialog.
                params.width = (int) (display.getWidth() * 0.9);    //宽度为屏幕宽度的90%
                params.height = (int) (display.getHeight() * 0.5);    //高度为屏幕高度的50%
                alertDialog.getWindow().setAttributes(params);
            } catch (Exception e) {
            }
        }
    }

    private void initVersion() {
        // Success stores the service QQ and WeChat ids, then either prompts for an update or moves
        // on to ads. Errors go straight to ads, and if starting the ad request throws, to toHome.
        addDisposable(ServiceFactory.getApiService().getVersionInfo(), new BaseObserver<VersionBean>() {
            @Override
            public void onSuccess(VersionBean o) {
                Logger.e(TAG + "getVersionInfo  onSuccess");
                //保存QQ
                SPUtils.putSPString("official_qq", o.getData().getKefu_qq());
                //保存微信号
                SPUtils.putSPString("official_wx", o.getData().getKefu_wechat());
                //服务端版本号高于当前版本时提示更新
                if (Integer.parseInt(o.getData().getAndroid_version_code()) > BuildConfig.VERSION_CODE
                ) {
                    isNeedToUpdate(true, o.getData().getAndroid_apk_download_url(), o.getData().getAndroid_version_code(), o.getData().isAndroid_is_forcibly()
                    );
                } else {
                    showAdsRandomly();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + "getVersionInfo  onSuccess");
                try {
                    showAdsRandomly();
                } catch (Exception e) {
                    toHome();
                }
            }
        });
    }

    /**
     * With isUpdate false nothing is shown and nothing proceeds, so callers must move on
     * themselves in that case.
     */
    public void isNeedToUpdate(boolean isUpdate, final String apkUrl, final String versionCode, final boolean isForcibly) {
        if (isUpdate) {
            String tabLeftStr = "";
            // Only the non-forced case gets the 跳过 label for the left button, which is the way to
            // decline the update.
            if (isForcibly) {
                tabLeftStr = "";
            } else {
                tabLeftStr = "跳过";
            }
            new CommonInputBuilderDialog.Builder()
                    .showTitleBar(true)
                    .setShowLeftRightButton(true)
                    .setTitle(R.string.update_tip)
                    .setExtraMsgDetail(R.string.version_tip)
                    .setCancelable(false)
                    .setLeftBtnName(tabLeftStr)
                    .setRightBtnName("立即更新")
                    .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                        @Override
                        public void onInputCancel() {
                            onDismiss();
                            showAdsRandomly();
                        }

                        @Override
                        public void onInputConfirm(@NotNull String inputMsg, int type) {
                            Logger.d("onInputConfirm");
                            downLoadAPK(apkUrl, versionCode);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).create().show(getSupportFragmentManager(), "input-prompt");
        }
    }

    /**
     * The permission request runs on the io scheduler and delivers its result on the main thread,
     * where the dialog is created. If permission is denied, no dialog opens and no download
     * starts, so the update prompt is the last thing the user saw.
     */
    private Disposable downLoadAPK(String apkUrl, String fileName) {
        return new RxPermissions(SplashActivity.this)
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (granted) {
                        //开启下载
                        showProgressDialog(SplashActivity.this);
                        DownLoadHelper.getInstance().startTask(apkUrl, fileName, SplashActivity.this);
                    }
                });
    }

    /**
     * 获取安装来源参数并保存
     */
    private void getInstallParam() {
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                // A non-empty channel wins over the raw params data; if both are empty, nothing is
                // stored and any earlier value stays.
                if (!TextUtils.isEmpty(appData.getChannel())) {
                    SPUtils.putSPString("openInstall_installParam", appData.getChannel());
                } else if (!TextUtils.isEmpty(appData.getParamsData())) {
                    SPUtils.putSPString("openInstall_installParam", appData.getParamsData());
                }
                Logger.e(TAG + "ShareTrace appData=" + appData.toString());
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + "ShareTrace Get install trace info error. code=" + code + ",msg=" + msg);
            }
        });
    }

    private void showAdsRandomly() {
        // Setting the flag before loading means a later onStart will not start a second version
        // check while the ad is up.
        prohibitLoadingAds = true;
        loadSplashAd();
    }

    private void loadSplashAd() {
        // Asks for a 1080 x 1920 image with deep-link support, and AD_TIME_OUT gives the request
        // 3000 ms before onTimeout fires.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887356977")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Logger.d(TAG + ":" + message);
                toHome();
            }

            @Override
            @MainThread
            public void onTimeout() {
                Logger.d(TAG + "开屏广告请求成功");
                toHome();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Logger.d(TAG + "开屏广告请求成功");
                // A null ad returns without navigating, so the screen stays as it is.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is shown only if the container exists and the activity is not
                // finishing; otherwise the flow goes straight to toHome.
                if (view != null && mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    toHome();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.d(TAG + "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        Logger.d(TAG + "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        toHome();
                        Logger.d(TAG + "开屏广告跳过");
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.d(TAG + "开屏广告倒计时结束");
                        toHome();
                    }
                });
                // Download tracking is only attached for ads whose interaction type is an app
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per listener, so the "downloading" log is written once, on the first
                        // active progress callback, however many follow.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Logger.d(TAG + "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.d(TAG + "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.d(TAG + "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.d(TAG + "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.d(TAG + "安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void loadLocalAd() {
        // The countdown length in seconds, used for the first label and as the number of ticks.
        final int countTime = 10;
        mSplashContainer.removeAllViews();
        final TextView mTvSkip = new TextView(this);
        FrameLayout.LayoutParams mTvSkipParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mTvSkipParam.gravity = Gravity.END;
        mTvSkipParam.topMargin = CommonUtils.dip2px(20);
        mTvSkipParam.rightMargin = CommonUtils.dip2px(15);
        // The skip button stays hidden until the image has loaded, so it only appears together
        // with the ad picture.
        mTvSkip.setVisibility(View.GONE);
        mTvSkip.setLayoutParams(mTvSkipParam);
        mTvSkip.setBackground(CommonUtils.getResource().getDrawable(R.drawable.shape_see_through_bg));
        mTvSkip.setText("跳过");
        mTvSkip.setPadding(CommonUtils.dip2px(15), CommonUtils.dip2px(5), CommonUtils.dip2px(15), CommonUtils.dip2px(5));
        mTvSkip.setTextColor(getResources().getColor(R.color.white));
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHome();
            }
        });
        final ImageView mImgAd = new ImageView(this);
        mImgAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is added first and the skip text second, so the text is drawn above the
        // full-screen image.
        mSplashContainer.addView(mImgAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mSplashContainer.addView(mTvSkip);

        addDisposable(ServiceFactory.getApiService().openScreenAd(0L, "0_start_up_img_ad"), new BaseObserver<OpenScreenAdBean>() {
            @Override
            public void onSuccess(OpenScreenAdBean o) {
                Logger.e(TAG + "openScreenAd  onSuccess");
                // Only the first entry of the returned list is shown; an empty or missing list
                // goes to toHome.
                if (o != null && o.getData() != null && o.getData().size() > 0) {
                    ImgLoader.openScreenAd(SplashActivity.this, o.getData().get(0).getImgUrl(), mImgAd, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            Logger.d(TAG + "openScreenGif+onLoadFailed");
                            toHome();
                            // Returning false in both callbacks lets Glide go on with its default
                            // handling, such as placing the image into mImgAd.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            Logger.d(TAG + "openScreenGif+onResourceReady");
                            mTvSkip.setVisibility(View.VISIBLE);
                            mTvSkip.setText(CommonUtils.getResString(R.string.openScreen_countTime, countTime));
                            //启动计时器倒计时
                            addDisposable(Observable.interval(1, TimeUnit.SECONDS).take(countTime)   //设置循环次数
                                    .map(new Function<Long, Long>() {
                                        @Override
                                        public Long apply(Long aLong) throws Exception {
                                            return countTime - (aLong + 1);  //换算为剩余秒数
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        if (aLong == 0) {
                                            Logger.d("跳过(" + aLong + ")");
                                            toHome();
                                        } else {
                                            Logger.d("跳过(" + aLong + ")");
                                            mTvSkip.setText(CommonUtils.getResString(R.string.openScreen_countTime, aLong));
                                        }
                                    }));
                            return false;
                        }
                    });
                    // A tap closes the splash and then opens the first entry's URL in the web view
                    // screen, passed under "key_openurl".
                    mImgAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toHome();
                            Bundle openUrlBundle = new Bundle();
                            openUrlBundle.putString("key_openurl",
                                    o.getData().get(0).getOpenUrl());
                            BaseWebViewActivity.startActivity(SplashActivity.this, BaseWebViewActivity.class, openUrlBundle, BaseWebViewActivity.COMMON_OPEN_URL_WEB);
                        }
                    });
                } else {
                    toHome();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed ad request skips straight to toHome, so the user is never left on an
                // empty container.
                Logger.e(TAG + "openScreenAd  onSuccess");
                toHome();
            }
        });
    }

}
