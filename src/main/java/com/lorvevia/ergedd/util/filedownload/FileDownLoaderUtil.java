/*
 * Downloads the preview images of a video into the video's preview directory and reports that
 * directory to a listener once they are ready. If every preview file already exists, the listener
 * is called at once. Otherwise the leftover files are cleared, one download task is built per
 * preview item and the tasks run one after another. A countdown of finished tasks decides when the
 * completion callback fires.
 */
package com.lorvevia.ergedd.util.filedownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.lorvevia.ergedd.data.video.PreItemInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownLoaderUtil {
    public static final String TAG = "FileDownLoaderUtil";

    public interface DownLoadListener {
        void downLoadComplete(String dir);
    }

    /**
     * The listener fires only on the cached path or when the last task completes and FileUtil
     * reports the files present. It is never called when vsample is missing, its status is not 1,
     * it has no items, or the final task fails.
     */
    public static void preDownLoadAction(final Context context, final VideoModel videoInfo,
                                         final DownLoadListener listener) {
        Log.i(TAG, "preDownLoadAction : " + videoInfo.getName());

        final String dir = FileUtil.getPreFileDirPath(context, videoInfo);
        if (FileUtil.getPreFileExists(context, videoInfo)) {
            Log.e(TAG, "图片文件已经存在，无需下载...");
            if (listener != null) {
                listener.downLoadComplete(dir);
            }
            return;
        } else {
            // The preview set is incomplete, so any partial files are removed before everything is
            // downloaded again.
            FileUtil.removePreAllFile(context, videoInfo);
        }

        if (videoInfo.getVsample() == null || videoInfo.getVsample().getStatus() != 1 ||
            videoInfo.getVsample().getItem() == null || videoInfo.getVsample().getItem().size() == 0) {
            return;
        }

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory level, and its result is only logged.
            Log.i(TAG, "p file make : " + dirFile.mkdir());
        }

        final List<PreItemInfo> preItems = videoInfo.getVsample().getItem();
        DownloadContext.Builder taskBuilder = new DownloadContext.QueueSet().commit();

        for (PreItemInfo _pre : preItems) {
            Log.i(FileDownLoaderUtil.TAG, "path : " + FileUtil.getPrePath(context, videoInfo, _pre));

            Map<String, List<String>> map = new HashMap<>();
            String Referer = "http://www.referer.example";
            if (!TextUtils.isEmpty(Referer)) {
                List<String> headList = new ArrayList<>();
                headList.add(Referer);
                map.put("Referer", headList);
            }
            // Each image is saved as "<position>.jpg" in dir and sent with a Referer header. The
            // file name depends only on the position, so two items with the same position write to
            // the same file.
            taskBuilder.bindSetTask(new DownloadTask.Builder(_pre.getUrl(), dirFile)
                                  // the filename
                                  .setFilename(_pre.getPostion() + ".jpg")
                                  .setHeaderMapFields(map)
                                  .build());
        }

        // startOnSerial runs the queued tasks one at a time, so count is changed by one callback
        // at a time.
        taskBuilder.build().startOnSerial(new DownloadListener2() {
            public int count = preItems.size();

            @Override public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                                @Nullable Exception realCause) {
                // The count drops on every end, success or failure. With 3 items it goes 2, 1, 0.
                // If the third task fails, the completion check is never reached. If the second
                // task fails and the third completes, the callback still depends on
                // getPreFileExists.
                count--;

                if (cause == EndCause.COMPLETED) {
                    if (task.getFile() != null) {
                        Log.i(FileDownLoaderUtil.TAG, "fileName : " + task.getFile().getAbsolutePath());
                    }

                    if (FileUtil.getPreFileExists(context, videoInfo) && count == 0) {
                        Log.i(FileDownLoaderUtil.TAG, "图片文件下载完毕，设置文件目录...");
                        if (listener != null) {
                            listener.downLoadComplete(dir);
                        }
                    }

                } else {
                    // A failed task is only logged and never reported to the listener.
                    String errorMessage = "";
                    if (realCause != null) {
                        errorMessage = realCause.getMessage();
                    }
                    Log.e(FileDownLoaderUtil.TAG, "fileDownloadError case:" + cause + " errorMessage : " + errorMessage);
                }
            }
        });

    }
}
