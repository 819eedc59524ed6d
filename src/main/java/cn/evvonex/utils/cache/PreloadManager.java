/*
 * Downloads upcoming short videos into a video-cache folder under the app's cache directory, so
 * playback can use a local file. Each URL gets one PreloadTask, kept in an insertion-ordered map.
 * Tasks run on one background thread, so downloads queue up and run one after another. While the
 * pager scrolls, pausePreload cancels tasks outside the scroll direction and holds back new ones,
 * and resumePreload starts those within PRELOAD_COUNT positions ahead. A download is written to a
 * .tmp file and renamed into place only when complete.
 */
package cn.evvonex.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 短视频预加载：把翻页方向上即将播放的视频下载到缓存目录，播放时优先使用本地文件。
 * Tasks are added and removed on the main thread as the pager builds and drops pages; the
 * downloads run one at a time on a background thread.
 */
public class PreloadManager {

    /**
     * 只预加载当前位置之后（反向滑动时为之前）这么多个视频
     */
    private static final int PRELOAD_COUNT = 2;

    /**
     * Created once by the synchronized getInstance; the first caller's application context decides
     * the cache directory.
     */
    private static PreloadManager sPreloadManager;

    private final Map<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();
    /**
     * One worker thread: a queued task waits until the one before it finishes or stops.
     */
    private final ExecutorService          mExecutor     = Executors.newSingleThreadExecutor();
    private final OkHttpClient             mClient       = new OkHttpClient();
    private final File                     mCacheDir;
    /**
     * 翻页过程中暂停，停下后恢复
     */
    private boolean mIsStartPreload = true;

    private PreloadManager(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
        mCacheDir.mkdirs();
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context.getApplicationContext());
        }
        return sPreloadManager;
    }

    /**
     * 添加预加载任务，position 为该视频在列表中的位置
     */
    public void addPreloadTask(String rawUrl, int position) {
        // Ignored when the URL is empty, already has a task, or is already fully cached, so
        // repeated calls for the same page do nothing.
        if (TextUtils.isEmpty(rawUrl) || mPreloadTasks.containsKey(rawUrl) || getCacheFile(rawUrl).exists()) {
            return;
        }
        PreloadTask task = new PreloadTask(rawUrl, position);
        mPreloadTasks.put(rawUrl, task);
        if (mIsStartPreload) {
            task.start();
        }
    }

    public void removePreloadTask(String rawUrl) {
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null) {
            // The task leaves the map before it is cancelled, so a later addPreloadTask for the
            // same URL creates a new task.
            task.cancel();
        }
    }

    public void removeAllPreloadTask() {
        for (PreloadTask task : new ArrayList<>(mPreloadTasks.values())) {
            task.cancel();
        }
        mPreloadTasks.clear();
    }

    /**
     * 翻页开始：停止不在翻页方向上的任务
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        mIsStartPreload = false;
        for (PreloadTask task : mPreloadTasks.values()) {
            // Example: at position 5 scrolling forward, tasks at 6 and 7 keep running, while 4, 5
            // and 8 are cancelled but stay in the map for resumePreload.
            if (!isAhead(task.position, position, isReverseScroll)) {
                task.cancel();
            }
        }
    }

    /**
     * 翻页停止：开始翻页方向上 PRELOAD_COUNT 个以内的任务
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        // Tasks behind the position or too far ahead are not touched here; they stay as
        // pausePreload left them.
        mIsStartPreload = true;
        for (PreloadTask task : mPreloadTasks.values()) {
            if (isAhead(task.position, position, isReverseScroll)) {
                task.start();
            }
        }
    }

    /**
     * 已完整缓存时返回本地文件路径，否则返回原地址
     */
    public String getPlayUrl(String rawUrl) {
        File file = getCacheFile(rawUrl);
        return file.exists() ? file.getAbsolutePath() : rawUrl;
    }

    private boolean isAhead(int taskPosition, int position, boolean isReverseScroll) {
        // Distance is counted in the scroll direction: going forward from 5, position 7 is 2
        // ahead; in reverse from 5, position 3 is 2 ahead. The current position has distance 0 and
        // is never preloaded.
        int distance = isReverseScroll ? position - taskPosition : taskPosition - position;
        return distance > 0 && distance <= PRELOAD_COUNT;
    }

    private File getCacheFile(String rawUrl) {
        // The name comes only from the URL, e.g. a 40-character URL becomes its hash in hex
        // followed by "_40.mp4", so the same URL maps to the same file on every run.
        return new File(mCacheDir, Integer.toHexString(rawUrl.hashCode()) + "_" + rawUrl.length() + ".mp4");
    }

    private class PreloadTask implements Runnable {
        private final String rawUrl;
        private final int    position;
        /**
         * Volatile because it is set on the main thread and read by the download loop on the
         * worker thread.
         */
        private volatile boolean isCanceled;
        private Future<?> future;

        PreloadTask(String rawUrl, int position) {
            this.rawUrl = rawUrl;
            this.position = position;
        }

        void start() {
            // Submits only when nothing is pending or the last run is done, so calling start twice
            // queues one download; the flag is cleared first so the new run does not stop at once.
            if (future == null || future.isDone()) {
                isCanceled = false;
                future = mExecutor.submit(this);
            }
        }

        void cancel() {
            isCanceled = true;
            if (future != null) {
                // cancel(false) does not interrupt a running download: a queued run is dropped,
                // and a running one stops at its next read through isCanceled.
                future.cancel(false);
                future = null;
            }
        }

        /**
         * Downloads to a temporary file and renames it once complete, so getPlayUrl never hands
         * out a partial file. A cancelled task leaves nothing behind.
         */
        @Override
        public void run() {
            File target = getCacheFile(rawUrl);
            // Checked again on the worker, because another run may have finished this file while
            // this one waited in the queue.
            if (target.exists()) {
                return;
            }
            File temp = new File(target.getPath() + ".tmp");
            try (Response response = mClient.newCall(new Request.Builder().url(rawUrl).build()).execute()) {
                // A non-2xx response or a missing body leaves no file, so getPlayUrl keeps
                // returning the remote URL.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // The flag is checked before each 8 KB read, so a cancel takes effect within
                    // one buffer.
                    while (!isCanceled && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                // A cancelled task skips the rename, so its partial data never reaches the cached
                // name.
                if (!isCanceled && temp.renameTo(target)) {
                    Logger.d("PreloadManager 预加载完成：" + position + " " + rawUrl);
                }
            } catch (Exception e) {
                Logger.d("PreloadManager 预加载失败：" + rawUrl + " " + e);
            } finally {
                // After a successful rename the temp path no longer exists, so this removes only
                // partial or failed downloads.
                temp.delete();
            }
        }
    }
}
