package com.lorvevia.ergedd.download;

import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One file download in a DownloadQueue: an HttpDownloadTool does the transfer, this task sums its
 * ranges into one progress and tells its DownloadListener2, then hands the queue on to the next
 * task when it ends. A task that failed can be queued and started again; it resumes from the
 * bytes it already has. Listener calls come from the download pool's threads.
 */
public class DownloadTask implements HttpDownloadTool.DownloadListener2 {
    /**
     * One range per file: HttpDownloadTool counts an existing file as the finished part of the
     * last range, which is only right when there is just one.
     */
    private static final int THREAD_COUNT = 1;

    public interface DownloadListener2 {
        void downloadStart(int fileSize);

        void downloadProgress(int currentSize, int fileSize);

        void downloadEnd(int fileSize);

        void downloadError(int currentSize);
    }

    private final String url;
    private final String savePath;
    private final String fileName;
    private final HttpDownloadTool tool;
    private final Map<Integer, Integer> rangeSizes = new HashMap<>();
    private DownloadQueue queue;
    private DownloadListener2 downloadListener;
    private boolean ended;

    private DownloadTask(String url, String savePath, String fileName) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.tool = new HttpDownloadTool(THREAD_COUNT, url, savePath, fileName, this);
    }

    /**
     * A downloaded video goes to the Movies folder, named by the section's md5 (the file's
     * content), or by the url when the md5 is missing.
     */
    public static DownloadTask createVideoTask(VideoModel videoModel, String url, String md5) {
        String name = TextUtils.isEmpty(md5) ? StorageUtils.getDownloadVideoCacheKey(url) : md5;
        return new DownloadTask(url, StorageUtils.getFileDirectory(AppContext.getApplication(), StorageUtils.MOVIES_DIRECTORY), name);
    }

    public static DownloadTask createAudioTask(AudioModel audioModel) {
        String url = audioModel.getResource();
        return new DownloadTask(url, StorageUtils.getFileDirectory(AppContext.getApplication(), StorageUtils.MUSICES_DIRECTORY),
                StorageUtils.getDownloadCacheKey(url));
    }

    /**
     * A video fetched ahead of playing, into the video cache folder.
     */
    public static DownloadTask createUrlTask(String url) {
        return new DownloadTask(url, StorageUtils.getFileDirectory(AppContext.getApplication(), StorageUtils.CACHE_DIRECTORY),
                StorageUtils.getDownloadVideoCacheKey(url));
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return savePath + File.separator + fileName;
    }

    public HttpDownloadTool.Download_State getState() {
        return tool.getState();
    }

    public void setQueue(DownloadQueue queue) {
        this.queue = queue;
    }

    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Reads the file length and starts the transfer on the download pool. A running task is left
     * alone.
     */
    public void start() {
        if (tool.getState() == HttpDownloadTool.Download_State.Downloading) {
            return;
        }
        synchronized (this) {
            ended = false;
        }
        HttpDownloadTool.downloadPool.execute(() -> {
            tool.ensureTasks();
            if (tool.downloadInfos == null) {
                onError();
                return;
            }
            if (downloadListener != null) {
                downloadListener.downloadStart(tool.getFileLength());
            }
            tool.startDownload();
        });
    }

    /**
     * Stops the transfer after its current buffer and takes the task out of its queue; the
     * listener hears nothing more.
     */
    public void cancel() {
        synchronized (this) {
            ended = true;
        }
        tool.pause();
        if (queue != null) {
            if (queue.current == this) {
                queue.finishTask(this, true);
            } else {
                queue.removeTask(this);
            }
        }
    }

    @Override
    public void onProgress(int threadId, String url, int completeSize) {
        int total;
        boolean done;
        synchronized (this) {
            if (ended) {
                return;
            }
            rangeSizes.put(threadId, completeSize);
            total = 0;
            for (int size : rangeSizes.values()) {
                total += size;
            }
            done = total >= tool.getFileLength();
            if (done) {
                ended = true;
                tool.state = HttpDownloadTool.Download_State.Done;
            }
        }
        if (done) {
            if (downloadListener != null) {
                downloadListener.downloadEnd(tool.getFileLength());
            }
            if (queue != null) {
                queue.finishTask(this, false);
            }
        } else if (downloadListener != null) {
            downloadListener.downloadProgress(total, tool.getFileLength());
        }
    }

    /**
     * The first error of a run ends it: the workers stop, the listener gets the bytes so far and
     * the queue moves on.
     */
    @Override
    public void onError() {
        int total = 0;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            tool.state = HttpDownloadTool.Download_State.Error;
            for (int size : rangeSizes.values()) {
                total += size;
            }
        }
        if (downloadListener != null) {
            downloadListener.downloadError(total);
        }
        if (queue != null) {
            queue.finishTask(this, false);
        }
    }
}
