package cn.evvonex.presenter;

import android.Manifest;
import android.text.TextUtils;

import cn.evvonex.base.BasePresenter;
import cn.evvonex.fragment.GameDetailWebFragment;
import cn.evvonex.myInterface.GameDetailView;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DownLoadHelper;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Game detail web page: downloads and installs the game's APK for the page and reports back the
 * download progress (javascript:downloadProgress) and whether the game is installed
 * (javascript:getInstallStatus) through GameDetailView.
 */
public class GameDetailWebPresenter extends BasePresenter<GameDetailView> implements DownLoadHelper.OnDownLoadListener {
    private static final String TAG = "GameDetailWebPresenter";
    private GameDetailWebFragment fragment;
    /**
     * The game the page showed last (detailInit / downApp); checkAppInstall looks at this package.
     */
    private String mPackageName;

    public GameDetailWebPresenter(GameDetailView baseView, GameDetailWebFragment fragment) {
        super(baseView);
        this.fragment = fragment;
    }

    /**
     * The page has loaded the game: tell it whether the game is installed and, when an earlier
     * download exists, how far it got. A download still running reports its progress here again.
     */
    public void downloadInit(String packageName, String gameName, String downUrl) {
        mPackageName = packageName;
        if (baseView == null) {
            return;
        }
        boolean installed = CommonUtils.isAppInstall(CommonUtils.getContext(), packageName);
        baseView.getInstallStatus(installed);
        if (installed || TextUtils.isEmpty(downUrl)) {
            return;
        }
        StatusUtil.Status status = DownLoadHelper.getInstance().status(downUrl, gameName);
        Logger.d(TAG + " downloadInit:" + packageName + " status:" + status);
        if (status == StatusUtil.Status.RUNNING || status == StatusUtil.Status.PENDING) {
            DownLoadHelper.getInstance().setOnDownLoadListener(this);
            return;
        }
        if (status == StatusUtil.Status.COMPLETED) {
            baseView.downLoading(100);
            return;
        }
        BreakpointInfo info = DownLoadHelper.getInstance().getCurrentInfo(downUrl, gameName);
        if (info != null && info.getTotalLength() > 0) {
            baseView.downLoading(info.getTotalOffset() * 100 / info.getTotalLength());
        }
    }

    /**
     * Downloads the game's APK (after the storage permissions are granted) and starts its
     * installation when the download is complete.
     */
    public void downLoadAPK(String packageName, String gameName, String downUrl) {
        mPackageName = packageName;
        addDisposable(new RxPermissions(fragment)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        DownLoadHelper.getInstance().startTask(downUrl, gameName, this);
                    }
                }));
    }

    /**
     * The user is back on the page (for example from the installer): report the install state
     * again.
     */
    public void checkAppInstall() {
        if (baseView == null || TextUtils.isEmpty(mPackageName)) {
            return;
        }
        baseView.getInstallStatus(CommonUtils.isAppInstall(CommonUtils.getContext(), mPackageName));
    }

    @Override
    public void taskStart() {
        if (baseView != null) {
            baseView.downLoading(0);
        }
    }

    @Override
    public void progress(long percent) {
        if (baseView != null) {
            baseView.downLoading(percent);
        }
    }

    @Override
    public void taskEnd(DownloadTask task) {
        Logger.d(TAG + " taskEnd:" + task.getFile());
        if (baseView != null) {
            baseView.downLoading(100);
        }
        CommonUtils.installApplication(task.getFile());
    }
}
