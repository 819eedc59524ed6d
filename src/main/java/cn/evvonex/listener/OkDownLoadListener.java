package cn.evvonex.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * okdownload 的下载监听，简化为 开始 / 进度(0-100) / 结束 三个回调。
 * taskEnd is called for every end cause; the caller checks the task's status itself.
 */
public abstract class OkDownLoadListener implements DownloadListener {

    public abstract void taskStart();

    /**
     * @param percent 已下载的百分比，0-100
     */
    public abstract void progress(long percent);

    public abstract void taskEnd(DownloadTask task);

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        taskStart();
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        BreakpointInfo info = task.getInfo();
        if (info == null || info.getTotalLength() <= 0) {
            return;
        }
        // The offsets of the task's info already include this increase, and a resumed task starts
        // from the bytes already on disk, so the percentage carries on where it stopped.
        progress(info.getTotalOffset() * 100 / info.getTotalLength());
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        // fetchProgress may not be called for the last bytes: a finished task reports 100 here.
        if (cause == EndCause.COMPLETED) {
            progress(100);
        }
        taskEnd(task);
    }
}
