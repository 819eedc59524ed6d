/*
 * Downloads apk files into one folder with OkDownload, through a lazily created singleton that
 * keeps one task per URL and listens to its tasks itself. startTask checks the network, reuses or
 * builds the task for a URL and enqueues it with this helper as listener. The callbacks then turn
 * byte counts into an integer percentage and an end result for the one registered
 * OnDownLoadListener. currentBytes is reset or seeded when a download begins and grows with each
 * fetchProgress call. When a task ends, it leaves the map and either reports completion or posts a
 * sticky RxBus event.
 */
package cn.evvonex.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.evvonex.R;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.OkDownLoadListener;
import cn.evvonex.paras.Constants;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadSerialQueue;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadHelper implements DownloadListener {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile DownLoadHelper mDownLoadHelper;
    private  DownloadTask mDownloadTask;
    /**
     * Entries are removed by cancelTask and when a task ends, so a later start for the same URL
     * builds a new task.
     */
    private Map<String, DownloadTask> taskList = new HashMap<>();
    /**
     * A single counter shared by every task this helper listens to.
     */
    private long currentBytes = 0;
    DownloadSerialQueue serialQueue;
    /**
     * The download folder, not an apk; every task and status lookup resolves its file name inside
     * it.
     */
    private File file;
    private String defaultFileName = "download.apk";
    UnifiedListenerManager manager = new UnifiedListenerManager();
    private OnDownLoadListener mOnDownLoadListener;


    public File getFile() {
        return file;
    }

    private DownLoadHelper() {
        file = new File(Constants.PATH.DOWNLOAD_APK_FOLDER);
    }

    public static DownLoadHelper getInstance() {
        if (mDownLoadHelper == null) {
            synchronized (DownLoadHelper.class) {
                if (mDownLoadHelper == null) {
                    mDownLoadHelper = new DownLoadHelper();
                }
            }
        }
        return mDownLoadHelper;
    }

    public void setOnDownLoadListener(OnDownLoadListener listener) {
        this.mOnDownLoadListener = listener;
    }


    /**
     * Without a network it shows a toast and returns; an empty url or name returns silently. A
     * null listener keeps the one already registered.
     */
    public void startTask(String downloadUrl, String filename,OnDownLoadListener listener) {
        boolean isEnable = CommonUtils.isNetWorkConnected();
        if (!isEnable) {
            CommonUtils.showShortToast(R.string.network_error);
            return;
        }
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(filename)) {
            return;
        }
        if (listener != null) {
            this.mOnDownLoadListener = listener;
        }

        DownloadTask existingTask = taskList.get(downloadUrl);
        if (existingTask == null) {
             // filename is non-empty at this point, so the name is always filename plus ".apk",
             // e.g. "game" gives "game.apk". Each task uses one connection, progress callbacks at
             // least 50 ms apart, and ends without downloading again when its file is already
             // complete.
             mDownloadTask = new DownloadTask.Builder(downloadUrl, file)
                    .setFilename(TextUtils.isEmpty(filename) ? defaultFileName : filename+".apk")
                    .setConnectionCount(1)
                    .setMinIntervalMillisCallbackProcess(50)
                    .setPassIfAlreadyCompleted(true)
                    .build();
            taskList.put(downloadUrl, mDownloadTask);
        } else {
            mDownloadTask = existingTask;
            // A reused task gets this helper as its listener before being enqueued again.
            mDownloadTask.replaceListener(this);
        }
        mDownloadTask.enqueue(this);

    }

    /**
     * Builds and registers a task without starting it; an empty filename falls back to
     * download.apk. mDownloadTask changes only when a new task is built.
     */
    public DownloadTask downloadTask(String url, String filename) {
        DownloadTask existingTask = taskList.get(url);
        if (existingTask == null) {
            mDownloadTask = new DownloadTask.Builder(url, file)
                    .setFilename(TextUtils.isEmpty(filename) ? defaultFileName : filename+".apk")
                    .setConnectionCount(1)
                    .setMinIntervalMillisCallbackProcess(50)
                    .setPassIfAlreadyCompleted(true)
                    .build();
            taskList.put(url, mDownloadTask);
            return mDownloadTask;
        }
        else {
            return existingTask;
        }
    }


    public DownloadSerialQueue startTaskSerialQueue(OkDownLoadListener listener) {
        // Each call replaces the stored queue with a new one that reports to the given listener.
        serialQueue = new DownloadSerialQueue(listener);
        return serialQueue;
    }

    /**
     * 动态监听
     *
     * @param task
     * @param listener
     */
    public void dynamicMonitoring(final DownloadTask task, OnDownLoadListener listener) {

        // The given listener replaces the registered one for all tasks. This helper is then
        // detached from the task automatically when that task ends.
        setOnDownLoadListener(listener);
        manager.attachListener(task, this);
        manager.addAutoRemoveListenersWhenTaskEnd(task.getId());
    }


    public void cancelTask(String downloadUrl) {
        DownloadTask existingTask = taskList.get(downloadUrl);
        if (existingTask == null) {
            return;
        }
        existingTask.cancel();
        taskList.remove(downloadUrl);
    }

    public boolean isComplete(String downloadUrl, String filename) {
        // The name is built the same way as when a task is created, so these lookups find the file
        // a task would write.
        return StatusUtil.isCompleted(downloadUrl, file.getPath(), TextUtils.isEmpty(filename) ? defaultFileName : filename + ".apk");
    }

    public StatusUtil.Status status(String downloadUrl, String filename) {
        return StatusUtil.getStatus(downloadUrl, file.getPath(), TextUtils.isEmpty(filename) ? defaultFileName : filename + ".apk");
    }

    public BreakpointInfo getCurrentInfo(String downloadUrl, String filename) {
        return StatusUtil.getCurrentInfo(downloadUrl, file.getPath(), TextUtils.isEmpty(filename) ? defaultFileName : filename + ".apk");
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        // A listener must be registered before any task starts, because every callback calls it
        // without a null check.
        mOnDownLoadListener.taskStart();
    }

    @Override
    public void connectTrialStart(
            @NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectTrialEnd(
            @NonNull DownloadTask task, int responseCode,
            @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void downloadFromBeginning(
            @NonNull DownloadTask task, @NonNull BreakpointInfo info,
            @NonNull ResumeFailedCause cause) {
        currentBytes = 0;
    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
        // Seeding with the saved offset lets progress resume: 4,000,000 of 10,000,000 bytes
        // already saved starts at 40%.
        currentBytes = info.getTotalOffset();
    }

    @Override
    public void connectStart(
            @NonNull DownloadTask task, int blockIndex,
            @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(
            @NonNull DownloadTask task, int blockIndex, int responseCode,
            @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        if (task.getInfo() == null) {
            return;
        }
        // The percent is an integer, so 2,500,000 of 10,000,000 bytes gives 25. Nothing is
        // reported while the task has no breakpoint info.
        currentBytes = currentBytes + increaseBytes;
        Logger.e("fetchProgress进度1:" + currentBytes*100 / task.getInfo().getTotalLength());
        Logger.e("fetchProgress进度2:" + (task.getInfo().getTotalOffset()*100 / task.getInfo().getTotalLength()));
        mOnDownLoadListener.progress(currentBytes*100 / task.getInfo().getTotalLength());

    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        // The task leaves the map first, whatever the outcome. Completion is judged by the saved
        // offset reaching the total length, not by the end cause. Any other end posts a sticky
        // RxbusEvent instead of calling the listener.
        taskList.remove(task.getUrl());
        if (task.getInfo() != null) {
            Logger.e("taskEnd+task.getInfo().getTotalOffset():" + task.getInfo().getTotalOffset());
            Logger.e("taskEnd+task.getInfo().getTotalLength():" + task.getInfo().getTotalLength());
        }
        if (task.getInfo() != null && task.getInfo().getTotalOffset() >= task.getInfo().getTotalLength()) {
            mOnDownLoadListener.taskEnd(task);
            Logger.e("taskEnd");
            Logger.e("taskEnd+getpath:" + task.getFile().getPath());
        }else {
            RxBus.getInstance().postSticky(new RxbusEvent<>(7));
        }
    }


    public interface OnDownLoadListener {
        /**
         * 下载停止
         *
         * @param task
         */
        void taskEnd(DownloadTask task);

        /**
         * 下载开始
         */
        void taskStart();


        /**
         * 下载进度OnProgeress
         *
         * @param progress
         */
        void progress(long progress);
    }
}
