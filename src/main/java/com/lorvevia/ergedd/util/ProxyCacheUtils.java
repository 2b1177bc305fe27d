/*
 * Manages the video-cache directory used by one shared HttpProxyCacheServer. moveCacheFileSync
 * moves downloaded videos whose recorded path lies in video-cache into Movies and repoints their
 * download records. cleanCache runs that move and then empties the cache directory. Both methods
 * are static synchronized, so a clean and a move never interleave, and the move inside cleanCache
 * re-enters the same lock.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProxyCacheUtils {
    private static HttpProxyCacheServer proxy;


    /**
     * Moves downloaded videos out of video-cache first so the delete below spares them. Every file
     * not ending in ".download" and not still referenced by a download record is then deleted, and
     * any exception is swallowed.
     */
    public static synchronized void cleanCache() {
        try {
            moveCacheFileSync();
            // Records whose move failed still point into video-cache; collecting their paths keeps
            // those files from being deleted.
            Set<String> keepPaths = new HashSet<>();
            for (VideoDownloadInfo info : LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForAll()) {
                if (!TextUtils.isEmpty(info.getVideo_local_path())) {
                    keepPaths.add(new File(info.getVideo_local_path()).getAbsolutePath());
                }
            }
            String videoCachePauseFilePath = StorageUtils.getFileDirectory(AppContext.getApplication(),
                    "video-cache");
            File movieFilePauseFile = new File(videoCachePauseFilePath);
            File[] files = movieFilePauseFile.listFiles();
            if (files != null && files.length > 0) {
                for (File item : files) {
                    if (!item.getAbsolutePath().endsWith(".download")
                            && !keepPaths.contains(item.getAbsolutePath())) {
                        item.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The server is created on the first call; later calls return it unchanged and ignore their
     * context and directory.
     */
    public static HttpProxyCacheServer getProxy(Context context, String videoCacheDirectory) throws Exception {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context, videoCacheDirectory);
        }
        return proxy;
    }

    public static void moveCacheFile() {
        // Runs the move on the ThreadExecutor pool, so the caller does not wait on the database
        // and file work.
        ThreadExecutor.runOnThreadPool(() -> moveCacheFileSync());
    }

    private synchronized static void moveCacheFileSync() {
        try {
            List<VideoDownloadInfo> list = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForAll();
            for (VideoDownloadInfo videoDownloadInfo : list) {
                // Only records whose path contains "video-cache" are moved; all others are left as
                // they are.
                if (!TextUtils.isEmpty(videoDownloadInfo.getVideo_local_path())
                        && videoDownloadInfo.getVideo_local_path().contains("video-cache")) {
                    File file = new File(videoDownloadInfo.getVideo_local_path());

                    String newRootPath = StorageUtils.getFileDirectory(AppContext.getApplication(),
                            "Movies");

                    // The target path is computed before the move so the existence check below can
                    // confirm the move worked.
                    String newPath = newRootPath + File.separator + file.getName();


                    FileUtil.moveFile(file.getAbsolutePath(), newRootPath);

                    // A positive long stored under the old absolute path is copied under the new
                    // path so it follows the file.
                    long tryNum = AppPreferences.getInstance(AppContext.getApplication()).getLongByKey(file.getAbsolutePath());
                    if (tryNum > 0) {
                        AppPreferences.getInstance(AppContext.getApplication()).setLongByKey(newPath, tryNum);
                    }

                    // The record is repointed only when the file really is at the new path;
                    // otherwise it keeps the old path.
                    if (new File(newPath).exists()) {
                        videoDownloadInfo.setVideo_local_path(newPath);
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().update(videoDownloadInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
