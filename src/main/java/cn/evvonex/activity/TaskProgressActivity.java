/*
 * Shows one game's task details and handles downloading, installing and opening its APK. initData
 * fills the header from the GameListBean.Data passed in the intent and fetches the game's detail
 * to build one tab page per task. It then draws the remaining-days badge and calls initView, which
 * sets the buttons from the download status, any saved breakpoint and whether the downloaded
 * package is installed. Download clicks ask for storage permissions and start a DownLoadHelper
 * task with this activity as listener, and its taskStart, progress and taskEnd callbacks swap the
 * progress bar and buttons and launch the installer.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.CommonTabVpActivity;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.RewardCategoryFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.widget.BackgroundImageSpan;
import cn.evvonex.widget.TextProgressBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 任务进度
 */
public class TaskProgressActivity extends CommonTabVpActivity implements DownLoadHelper.OnDownLoadListener {
    private static final String TAG = "TaskProgressActivity";
    /**
     * Titles and fragments are added together in the detail request's onSuccess, one entry per
     * task at the same index, so title i labels fragment i.
     */
    private List<String> pageTitles = new ArrayList<>();
    private List<BaseFragment> baseFragmentArrayList = new ArrayList<>();
    private UserBean mUserBean;
    @BindView(R.id.img_cover)
    ImageView mImgCover;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_apkSize)
    TextView mTvApkSize;
    @BindView(R.id.tv_bounty)
    TextView mTvBounty;
    @BindView(R.id.tv_days)
    TextView mTvDays;
    @BindView(R.id.ll_days)
    LinearLayout mLLDays;
    @BindView(R.id.ll_downloadTask)
    LinearLayout mLLDownloadTask;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.pb_progressBar)
    TextProgressBar mPbProgressBar;
    @BindView(R.id.tv_claimBonus)
    TextView mTvClaimBonus;
    @BindView(R.id.tv_startTask)
    TextView mTvStartTask;

    /**
     * Game read from the intent extra key_gamelistbean_data; its download URL and name identify
     * the download task and the APK path throughout this class.
     */
    private GameListBean.Data data;


    @NotNull
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter: the API call is made directly through ServiceFactory and subscribed with
        // addDisposable.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_task_progress;
    }

    @Override
    protected int getPageTitle() {
        return R.string.game_details;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
    }

    @Override
    protected void processIntent(Uri uri) {

    }

    @Override
    protected List<String> getTabTitles() {
        return pageTitles;
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        // Swiping between task pages is turned off, and the offscreen limit equals the tab count,
        // so every task page stays loaded once created.
        getCommonVp().setScrollable(false);
        getCommonVp().setOffscreenPageLimit(getTabTitles().size());
        return baseFragmentArrayList;
    }

    @Override
    protected void initData() {
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        data = (GameListBean.Data) getIntent().getSerializableExtra("key_gamelistbean_data");
        // The header is filled only when the bean arrived with the intent.
        if (data != null) {
            ImgLoader.displayAllRoundedCorners(this, data.getLogoUrl(), 50, mImgCover);
            mTvName.setText(data.getName());
            mTvApkSize.setText(String.format("%sMB", data.getApkSize()));
            mTvBounty.setText(CommonUtils.getResString(R.string.total_bonus, data.getTaskTotalMoney()));
        }
        setTabDividerLine();
        // Ids are turned into strings with %s and sent together with the logged-in user's token.
        addDisposable(ServiceFactory.getApiService().gameDetailInfo(String.format("%s", data.getId()),
                mUserBean.getData().getToken(),
                String.format("%s", mUserBean.getData().getId())
        ), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                GameDetailInfoBean detailBean = (GameDetailInfoBean) o;
                List<GameDetailInfoBean.Task> task = detailBean.getData().getTask();
                for (int i = 0; i < task.size(); i++) {
                    pageTitles.add(task.get(i).getName());
                    baseFragmentArrayList.add(RewardCategoryFragment.newInstance(task.get(i)));
                }
                // Tabs and pager are built only after both lists are complete; onError only logs,
                // so a failed request leaves the page without tabs.
                initTabAndVp();
                Logger.e("gameDetailInfo  onSuccess" + detailBean.getCode());
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("gameDetailInfo  onError" + msg);
            }
        });
        // getDays and initView run right away without waiting for the detail response, since both
        // use only the intent bean.
        getDays();
        initView();
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap starts
        // one permission request.
        addDisposable(RxView.clicks(mTvDownload).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Once initView or onRestart has found the downloaded package installed, this
                    // button opens that app; otherwise it hands off to downLoadAPK.
                    if (itHasBeenInstalled && packageInfo != null) {
                        CommonUtils.openOtherApp(packageInfo.packageName);
                    } else {
                        addDisposable(downLoadAPK());
                    }
                }));
        addDisposable(RxView.clicks(mTvStartTask).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    addDisposable(downLoadAPK());
                }));
    }

    private void initView() {
        // The URL falls back to testUrl when the bean has none; the same URL and name go to
        // getCurrentInfo and startTask, so all three refer to one task.
        StatusUtil.Status status = DownLoadHelper.getInstance().status(TextUtils.isEmpty(data.getApkDownloadUrl()) ? testUrl : data.getApkDownloadUrl(), data.getName());
        if (status.equals(StatusUtil.Status.RUNNING)) {
            // A download for this game that is already running is reattached to this activity so
            // progress and completion reach it; the buttons are hidden and only the bar shows.
            DownLoadHelper.getInstance().setOnDownLoadListener(this);
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.GONE);
            mPbProgressBar.setVisibility(View.VISIBLE);
            Logger.d("TaskProgressActivity:RUNNING");
            return;
        }
        BreakpointInfo breakpointInfo = DownLoadHelper.getInstance().getCurrentInfo(TextUtils.isEmpty(data.getApkDownloadUrl()) ? testUrl : data.getApkDownloadUrl(), data.getName());
        // The APK is looked for in the helper's download folder as the game name plus .apk, and
        // packageInfo is read from that file.
        packageInfo = CommonUtils
                .packageInfo(DownLoadHelper.getInstance().getFile().getPath() +
                        File.separator + data.getName() + ".apk");

        // Open mode needs both a readable APK file and its package installed on the device.
        if (packageInfo != null && CommonUtils.isAppInstall(getApplication(),
                packageInfo.packageName)
        ) {
            Logger.d("packageInfo:" + packageInfo.packageName);
            itHasBeenInstalled = true;
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.VISIBLE);
            mTvDownload.setText("打开应用");
        } else if (breakpointInfo != null) {
            itHasBeenInstalled = false;
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.VISIBLE);
            mTvDownload.setText("下载安装");
        }
    }

    private void getDays() {
        int days = DateTimeUtil.getRemainderDays(data.getTaskEndTime());
        Drawable bg = getResources().getDrawable(R.drawable.shape_gray_days_background);
        int daysLength = String.format("%s", days).length();
        SpannableString spannableString = new SpannableString(CommonUtils.getResString(R.string.remaining_days, days));
        // Each digit of the count gets its own gray background span, from character 4 rightwards:
        // for 12 days, daysLength is 2, so characters 4 and 5 are spanned and the remaining passes
        // do nothing.
        for (int i = 4; i < spannableString.length(); i++) {
            if (daysLength != 0) {
                spannableString.setSpan(new BackgroundImageSpan(bg), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                daysLength--;
            }
        }
        mTvDays.setText(spannableString);
    }


    /**
     * Fallback download URL used wherever the bean's apkDownloadUrl is empty.
     */
    String testUrl = "https://alissl.ucdl.pp.uc.cn/fs08/2020/05/14/7/123_f228266a0ec1121341e7da43596fad84.apk?yingid=wdj_web&fname=%E7%BD%91%E6%98%93%E4%BA%91%E9%9F%B3%E4%B9%90&productid=2011&pos=wdj_web%2Fdetail_normal_dl%2F0&appid=293217&packageid=200893989&apprd=293217&iconUrl=http%3A%2F%2Fandroid-artworks.25pp.com%2Ffs08%2F2020%2F05%2F09%2F2%2F106_159c0d45bea5f28cd7cc9321062c23af_con.png&pkg=com.netease.cloudmusic&did=ec32985570cc6e1b98a95642dc7db873&vcode=7001051&md5=db3c072bada9724edeacd9446f4bb65d";

    private Disposable downLoadAPK() {
        // Returns the permission subscription so callers can pass it to addDisposable; if either
        // permission is refused, granted is false and nothing starts.
        return new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // This activity is the listener, so taskStart, progress and taskEnd below
                        // update this screen.
                        DownLoadHelper.getInstance().startTask(TextUtils.isEmpty(data.getApkDownloadUrl()) ? testUrl : data.getApkDownloadUrl(), data.getName(), this);
                    }
                });
    }

    /**
     * Set by initView and onRestart; with packageInfo it decides whether the download button opens
     * the app.
     */
    private boolean itHasBeenInstalled;
    private PackageInfo packageInfo;

    @Override
    protected void onRestart() {
        Logger.d("TaskProgressActivity:onRestart");
        super.onRestart();
        // On return, for example from the installer launched in taskEnd, the APK's package is
        // checked again; this only switches the screen into open mode.
        packageInfo = CommonUtils
                .packageInfo(DownLoadHelper.getInstance().getFile().getPath() +
                        File.separator + data.getName() + ".apk");
        if (packageInfo != null && CommonUtils.isAppInstall(getApplication(),
                packageInfo.packageName)
        ) {
            Logger.d("TaskProgressActivity+onRestart:packageInfo:" + packageInfo.packageName);
            itHasBeenInstalled = true;
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.VISIBLE);
            mTvDownload.setText("打开应用");
        }
    }

    /**
     * @desc: 任务开始
     */
    @Override
    public void taskStart() {
        mPbProgressBar.setVisibility(View.VISIBLE);
        mTvStartTask.setVisibility(View.GONE);
    }

    /**
     * @param schedule 进度
     * @desc: 任务正在进行中
     */
    @Override
    public void progress(long schedule) {
        // The long value is cast straight to int for the bar.
        mPbProgressBar.setProgress((int) schedule);
    }

    /**
     * @desc: 任务完成
     */
    @Override
    public void taskEnd(DownloadTask task) {
        mPbProgressBar.setVisibility(View.GONE);
        mTvStartTask.setVisibility(View.GONE);
        mLLDownloadTask.setVisibility(View.VISIBLE);
        // The bar is hidden, the download row shown again with its text unchanged, and the
        // installer is launched for the finished file.
        CommonUtils.installApplication(task.getFile());
    }
}
