/*
 * Downloads one URL into savePath/fileName by splitting it into byte ranges fetched in parallel on
 * a shared pool of five threads. ensureTasks has to run before startDownload: it probes the
 * content length, creates the directory and file, and cuts the length into one DownloadInfo per
 * thread. startDownload then queues a DownloadWorker per range; each worker seeks into the file,
 * requests its Range, writes chunks, reports progress through DownloadListener2 and stores its
 * byte count back in its DownloadInfo when it ends. The state field is shared by the tool and all
 * its workers, so a pause or any worker's error stops the others after their current chunk.
 */
package com.lorvevia.ergedd.download;

import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDownloadTool {
    public static final String TAG = "HttpDownloadTool";
    public static final ExecutorService downloadPool;

    static {
        // Static, so every tool instance shares the same five threads; when more ranges are queued
        // than threads, the extra workers wait for a free one.
        downloadPool = Executors.newFixedThreadPool(5);
    }

    public int threadCount;
    public int fileLength;
    public String savePath;
    public String fileName;
    public String url;
    public List<DownloadInfo> downloadInfos;
    public Download_State state = Download_State.Ready;
    public int completed = 0;

    public DownloadListener2 listener = null;

    public HttpDownloadTool(int threadCount, String url, String savePath, String fileName, DownloadListener2 listener) {
        this.threadCount = threadCount;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.listener = listener;
    }

    public int getFileLength() {
        return fileLength;
    }

    public Download_State getState() {
        return state;
    }

    private void initTasks() {
        long existingFileLength = 0;
        HttpURLConnection conn = null;
        try {
            URL currentURL = new URL(url);
            conn = (HttpURLConnection) currentURL.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);
            if (!TextUtils.isEmpty("http://www.songapp.example")) {
                conn.setRequestProperty("Referer", "http://www.songapp.example");
            }
            // getContentLength gives -1 when the server sends no length; then no ranges are made,
            // downloadInfos stays null and startDownload does nothing.
            fileLength = conn.getContentLength();
            // 得到文件长度
            if (fileLength > 0) {
                File saveDir = new File(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdir();
                }
                File file = new File(saveDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // The size of a file already on disk is used below as the completed byte count
                    // of the last range only.
                    existingFileLength = file.length();
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        } finally {
            if (conn != null) conn.disconnect();
        }

        if (fileLength > 0) {
            // For fileLength 1000 and threadCount 3, blockSize is 333, giving ranges 0-332 and
            // 333-665, while the last range 666-999 absorbs the remainder of 1000 / 3.
            int blockSize = fileLength / threadCount; // 计算每条线程的下载的数据长度
            downloadInfos = new ArrayList<>();
            for (int threadId = 0; threadId < threadCount - 1; threadId++) {
                int startPos = threadId * blockSize; // 开始位置
                int endPos = (threadId + 1) * blockSize - 1; // 结束位置
                DownloadInfo downloadInfo = new DownloadInfo(threadId, startPos, endPos, 0, url);
                downloadInfos.add(downloadInfo);
            }
            int startPos = (threadCount - 1) * blockSize; // 计算每条线程开始下载的位置
            int endPos = fileLength - 1; // 结束位置

            // Only the last range starts with the existing file length as done; earlier ranges
            // start from 0.
            DownloadInfo downloadInfo = new DownloadInfo(threadCount - 1, startPos, endPos, (int) existingFileLength, url);
            downloadInfos.add(downloadInfo);
        }
    }

    public void pause() {
        // Only the flag changes: each worker sees it after its current chunk, exits and saves
        // completeSize, so a later startDownload continues from those counts.
        state = Download_State.Pause;
    }

    public void ensureTasks() {
        // Ranges are built only once; later calls keep the existing list and the progress saved in
        // it.
        if (downloadInfos == null || downloadInfos.size() == 0) {
            File file = new File(savePath + "/" + fileName);
            initTasks();
        }
    }

    public void startDownload() {
        if (downloadInfos != null) {
            // Stops a second set of workers being queued for the same ranges while a run is
            // active.
            if (state == Download_State.Downloading) {
                return;
            }
            state = Download_State.Downloading;
            for (DownloadInfo info : downloadInfos) {
                Log.v(TAG, "startThread");
                DownloadWorker worker = new DownloadWorker(info);
                downloadPool.execute(worker);
            }
        }
    }

    public void release() {
    }

    public class DownloadWorker implements Runnable {
        public int threadId;
        public int startPos;
        public int endPos;
        public int completeSize;
        public String url;
        public int length;
        public DownloadInfo info = null;

        public DownloadWorker(DownloadInfo info) {
            this.info = info;
            this.threadId = info.getThreadId();
            this.startPos = info.getStartPos();
            this.endPos = info.getEndPos();
            // The +1 is for the inclusive endPos: range 0-332 is 333 bytes.
            this.length = endPos - startPos + 1;
            this.url = info.getUrl();
            this.completeSize = info.getCompleteSize();
        }

        @Override
        public void run() {
            // A range that is already complete reports its total once and returns without opening
            // a connection.
            if (completeSize >= length) {
                HttpDownloadTool.this.listener.onProgress(threadId, url, completeSize);
                return;
            }

            HttpURLConnection conn = null;
            RandomAccessFile randOut = null;
            BufferedInputStream bis = null;
            InputStream inStream = null;

            try {
                // Each worker opens its own handle so it can write at its own offset in the shared
                // file; "rwd" makes every content write go straight to storage.
                randOut = new RandomAccessFile(savePath + File.separator + fileName, "rwd");
                randOut.seek(startPos + completeSize);

                URL currentURL = new URL(url);
                conn = (HttpURLConnection) currentURL.openConnection();
                conn.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Asks only for the bytes still missing: with startPos 333 and completeSize 100
                // the header reads bytes=433-665.
                conn.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-" + endPos);
                if (!TextUtils.isEmpty("http://www.songapp.example")) {
                    conn.setRequestProperty("Referer", "http://www.songapp.example");
                }
                inStream = conn.getInputStream();
                bis = new BufferedInputStream(inStream);

                byte[] buffer = new byte[8 * 1024];
                int bytesRead = 0;

                while ((bytesRead = bis.read(buffer)) != -1) {

                    // Checked on every chunk: with the wifi-only preference on and no usable wifi,
                    // the download is marked as failed and this worker stops.
                    if (AppPreferences.getInstance(AppContext.getApplication()).isWifiOnly()
                            && !Utility.isWifiOk(AppContext.getApplication())) {
                        //通知失败
                        state = Download_State.Error;
                        if (listener != null) {
                            listener.onError();
                        }
                        break;
                    }
                    randOut.write(buffer, 0, bytesRead);
                    completeSize += bytesRead;

                    if (listener != null) {
                        // The count covers this thread's range only, not the whole file.
                        listener.onProgress(threadId, url, completeSize);
                    }
                    // Leaves the loop once the shared state is no longer Downloading, as after a
                    // pause or another worker's error, or once the range is full.
                    if (!(state == Download_State.Downloading && completeSize < length)) {
                        break;
                    }
                }
            } catch (Exception e) {
                state = Download_State.Error;
                if (listener != null) {
                    listener.onError();
                }
            } finally {
                try {
                    if (bis != null) bis.close();
                    if (inStream != null) inStream.close();
                    if (randOut != null) randOut.close();
                    if (conn != null) conn.disconnect();
                } catch (Exception ignored) {
                    // close failures are ignored
                }
                // Done in finally so the byte count is kept after completion, pause or error,
                // letting the next startDownload resume from it.
                info.setCompleteSize(completeSize);
            }
        }
    }

    public interface DownloadListener2 {
        /**
         * completeSize is the number of bytes written so far for that thread's range.
         */
        void onProgress(int threadId, String url, int completeSize);

        void onError();
    }

    public enum Download_State {
        Downloading, Pause, Ready, Delete, Done, Error;
    }
}
