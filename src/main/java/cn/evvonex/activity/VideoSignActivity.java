/*
 * Signs the user in by playing a full-screen video ad and reporting completion to the server.
 * afterCreate hides the title bar, reads the sign type from the launching intent, then requests an
 * ad. The load callback stores the ad and attaches its listeners, and the cached callback shows
 * it. When the video completes, a signed sign-in request is sent, and success sets signSuccess and
 * posts the rewards bean on RxBus. Closing the ad posts a further RxBus event only if signSuccess
 * is already true, then finishes the page, as a load error also does.
 */
package cn.evvonex.activity;

import android.content.Intent;
import android.util.Log;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SignUtil;
import cn.evvonex.utils.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc   : 全屏激励视频页面签到
 * </pre>
 */
public class VideoSignActivity extends BaseTitleActivity {

    private static final String TAG = "VideoSignActivity";

    /**
     * Intent extra key under which the launching screen passes the sign type; getExtraInfo reads
     * it.
     */
    public static final String SIGN_TYPE = "sign_type";

    private TTAdNative mTTAdNative;

    /**
     * Holds the ad delivered to onFullScreenVideoAdLoad; onFullScreenVideoCached shows it, so the
     * load callback must have run first.
     */
    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Reset to false when an ad object arrives and set to true once its video is cached.
     */
    private boolean mIsLoaded = false;
    /**
     * Sign type from the intent, sent with the sign-in request and stamped onto the rewards bean;
     * stays 0 when the intent is missing or lacks the extra.
     */
    private int signType;

    /**
     * Keeps the download-progress hint to one log per active download; onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Set by the sign-in response and read in onAdClose to decide whether to post the completion
     * event.
     */
    private boolean signSuccess;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_sign;
    }

    @Override
    protected int getPageTitle() {
        // No title text; afterCreate hides the title bar anyway.
        return 0;
    }

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter: the sign-in call is made directly in this activity through addDisposable.
        return null;
    }

    @Override
    protected void afterCreate() {
        // Full-screen page, so all title-bar chrome is hidden before the ad appears.
        hideBackIcon();
        hideDividerLine();
        hideTitleBar();

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(this);
        // Reads signType before the ad request, so it is set by the time onVideoComplete builds
        // the sign-in call.
        getExtraInfo();
        loadAd();
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) return;
        signType = intent.getIntExtra(SIGN_TYPE, 0);
    }

    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdCount(2)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        // Only one ad is kept: onFullScreenVideoAdLoad stores the ad it receives in
        // mttFullVideoAd, and onFullScreenVideoCached shows whatever that field holds.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // No ad to show: tells the user and closes the page, which has no title bar.
                Logger.e("VideoSignActivityCallback --> onError: " + code + ", " + message);
                CommonUtils.showShortToast(R.string.fail);
                VideoSignActivity.this.finish();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.e("VideoSignActivityCallback --> onFullScreenVideoAdLoad");
                mttFullVideoAd = ad;
                mIsLoaded = false;
                // Listeners are attached here, before the cached callback shows the ad, so
                // completion and close events reach this page.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.d("VideoSignActivityCallback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.d("VideoSignActivityCallback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.d("VideoSignActivityCallback --> FullVideoAd close");
                        // RxbusEvent(4) goes out only if a successful sign-in response arrived
                        // before the ad was closed; the page finishes either way.
                        if (signSuccess)
                            RxBus.getInstance().post(new RxbusEvent<>(4));
                        VideoSignActivity.this.finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.d("VideoSignActivityCallback --> FullVideoAd complete");
                        // One timestamp reading is both sent as a parameter and folded into the
                        // signature, so the two always match.
                        long timestamp = Calendar.getInstance().getTimeInMillis();
                        String salt = "YOUR_SIGN_KEY";
                        addDisposable(ServiceFactory.getApiService()
                                        .signInDo(
                                                GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                                                GlobalInfo.INSTANCE.getUserBean().getData().getId(),
                                                signType,
                                                timestamp,
                                                SignUtil.videoSign(String.valueOf(signType) + timestamp + salt)
                                        ),
                                new BaseObserver<VideoSignRewardsBean>() {

                                    @Override
                                    public void onSuccess(VideoSignRewardsBean o) {
                                        Logger.d(TAG + "signInDo onSuccess:" + o.getSignType());
                                        signSuccess = true;
                                        // The bean's own signType is overwritten with the local
                                        // one before posting, so RxBus subscribers see the type
                                        // this page was opened with.
                                        o.setSignType(signType);
                                        RxBus.getInstance().post(o);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Failure leaves signSuccess false, so onAdClose posts no
                                        // completion event.
                                        signSuccess = false;
                                    }
                                });
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.d("VideoSignActivityCallback --> FullVideoAd skipped");
                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.d("DMLonDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Logs the downloading hint once; later progress callbacks log only byte
                        // counts until onIdle resets the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Logger.d(TAG + "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.d(TAG + "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.d(TAG + "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.d(TAG + "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.d(TAG + "安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
                mIsLoaded = true;
                Logger.d(TAG + "FullVideoAd video cached");

                // Shows the ad as soon as its video is cached, in the gift-bonus scene with no
                // custom scene name.
                mttFullVideoAd.showFullScreenVideoAd(VideoSignActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }
        });
    }

    public interface OnListener {
        void onVideoComplete();
    }
}
