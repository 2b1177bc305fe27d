/*
 * Picks the app's media directories on primary or removable storage, measures free space and cache
 * sizes, and prunes downloaded media and cache files. Most methods build paths through
 * getFileDirectory, which uses getExternalFilesDirs on API 19 and up and reflective volume paths
 * below it, creates the folder, and falls back to other locations when that fails. clearMediaCache
 * compares free space or the app's cache total against the 5 GiB line in canFreeSize, then
 * clearCache deletes auto-cached videos, audios and chat-watch records, oldest updateTime first,
 * until the line is crossed. checkSDDownloadFile ages out files whose timestamps in Hawk,
 * AppPreferences or the database are more than 13 days old. Two static fields hold state between
 * calls: the hasSdcard result, computed once, and the isClearMediaCache flag that stops a second
 * sweep from starting while one is running.
 */
package com.lorvevia.ergedd.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.DownLoadContainerInfo;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchLocalModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * Every member is static. The only mutable state is hasSdcard and isClearMediaCache, so the class
 * is used without an instance.
 */
public class StorageUtils {
    /**
     * These names are subfolder names passed to getFileDirectory, which places them under the
     * app's external files directory on the chosen volume.
     */
    public final static String MUSICES_DIRECTORY = "Musics";
    public final static String MOVIES_DIRECTORY = "Movies";
    public static final String PERSONAL_RECORD_DIRECTORY = "personal_record";
    public static final String PERSONAL_RECORD_DIRECTORY_AAC = "personal_record_aac";
    public static final String PERSONAL_RECORD_DIRECTORY_PCM = "personal_record_pcm";
    public static final String AUDIO_BOOK_DIRECTORY = "Audio_Books";
    public static final String GAMES_DIRECTORY = "Games";
    public static final String GAMES_CACHE_DIRECTORY = "Games_CACHE";
    public static final String CACHE_DIRECTORY = "video-cache";
    public static final String FRIEND_CACHE_DIRECTORY = "friend_cache_directory";
    public static final String WEB_CACHE = "web-cache";
    public static final String KALA_WORK_CACHE_DIRECTORY = "kala-work_video-cache";
    public static final String GOODS_TOP_CACHE_DIRECTORY = "good-top-video-cache";
    public static final String KALA_WORK_DOWNLOAD_DIRECTORY = "kala-work_video-download";
    public static final String TIKTOK_CACHE_DIRECTORY = "tiktok_cache_directory";
    public static final String AICHAT_CACHE_DIRECTORY = "aichat_video-cache";
    public static final String AICHAT_SUBTITLE_CACHE_DIRECTORY = "aichat_video-subtitle-cache";
    public static final String AICHAT_ASR_AUDIO_DIRECTORY = "aichat_asr-audio";
    public static final String AICHAT_ASR_AUDIO_DIRECTORY_TEMP = "aichat_asr-audio-temp";
    public static final String PHOTO_DIRECTORY = "photo";
    public static final String KALA_OK_DIRECTORY = "kala_ok";
    public static final String KALA_OK_DIRECTORY_PCM = "pcm";
    public static final String KALA_OK_DIRECTORY_VIDEO = "video";
    public static final String KALA_OK_DIRECTORY_AAC = "aac";
    public static final String OAID_CERT_FILE = "OAID_CERT_FILE_PATH";
    public static final String SO_DIRECTORY = "jniLibs";
    public static final String EYE_PROTECTION = "Eye-Protection";
    /**
     * Three states: null means not yet computed. The first hasSdcard() call fills it, and nothing
     * in this class resets it.
     */
    private static Boolean hasSdcard = null;
    /**
     * Read once when the class loads. It selects the API-19 branch in getFileDirectory and
     * getStoragePaths.
     */
    private static final int osNum = android.os.Build.VERSION.SDK_INT;
    /**
     * The pattern "0.0" gives one fractional digit, so formatBytes prints values such as "1.5G" or
     * "500.0M".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Evaluated as int and still in range: 500 × 1,048,576 = 524,288,000 bytes.
     */
    public static final long AUTO_SELECT_AVAILABLE_SIZE_LIMIT = 500 * 1024 * 1024;
    /**
     * 50 × 1,048,576 = 52,428,800 bytes.
     */
    public static final long LOW_SD_AVAILABLE_SIZE = 50 * 1024 * 1024;

    /**
     * 150 × 1,048,576 = 157,286,400 bytes.
     */
    public static final long LOW_SD_AVAILABLE_SIZE_ALERT_LIMIT = 150 * 1024 * 1024;
    public static final String PATCH_DIRECTORY = "Patch";

    /**
     * For each file, looks up the timestamp stored under its absolute path in both Hawk and
     * AppPreferences. If either timestamp is more than 13 days old, it deletes the file and the
     * matching download rows. A null array makes the for-each throw, and checkSDDownloadFile's
     * catch then ends that whole sweep.
     */
    private static void checkFiles(File[] listFiles, List<VideoDownloadInfo> infoList) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        for (File f : listFiles) {
            // An empty file is deleted, but its path still goes through the timestamp checks
            // below.
            if (f.length() == 0) f.delete();
            // A value of 0 means no timestamp was recorded. The age test runs when either store
            // has a value, and each store is judged on its own.
            long hawkLong = Hawk.get(f.getAbsolutePath(), 0L);
            long prefsLong = AppPreferences.getInstance(AppContext.getApplication()).getLongByKey(f.getAbsolutePath());

            if (hawkLong != 0 || prefsLong != 0) {
                // 13 × 24 × 60 × 60 = 1,123,200 seconds, and the 1000L factor makes the product a
                // long of 1,123,200,000 ms. A file stamped 14 days ago shows 1,209,600,000 ms
                // elapsed, which is over the limit, so it is removed.
                boolean hawkLimit = (hawkLong > 0 && (System.currentTimeMillis() - hawkLong > 13 * 24 * 60 * 60 * 1000L));
                boolean prefsLimit = (prefsLong > 0 && (System.currentTimeMillis() - prefsLong > 13 * 24 * 60 * 60 * 1000L));
                if (hawkLimit || prefsLimit) {
                    boolean delete = f.delete();
                    // Both keys are cleared only after a successful delete, so a file that could
                    // not be deleted keeps its timestamp and is tried again on the next sweep.
                    if (delete) {
                        Hawk.delete(f.getAbsolutePath());
                        AppPreferences.getInstance(AppContext.getApplication()).setLongByKey(f.getAbsolutePath(), 0L);
                    }
                    // Rows are matched by exact string equality between the file's absolute path
                    // and video_local_path. This runs whether or not the file delete succeeded,
                    // and it also removes the row's pre files by id.
                    if (infoList != null && infoList.size() > 0) {
                        for (VideoDownloadInfo videos : infoList) {
                            if (f.getAbsolutePath().equals(videos.getVideo_local_path())) {
                                helper.getDownloadVideosDAO().delete(videos);
                                FileUtil.removePreFile(videos.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls StorageManager.getVolumeState(String) through reflection, because the method is not in
     * the public API. A null path, a missing method or any invocation failure all give false; only
     * the MEDIA_MOUNTED state gives true.
     */
    public static boolean checkMounted(Context context, String bug_mountPath) {
        if (bug_mountPath == null) {
            return false;
        }
        boolean isMounted = false;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        //得到StorageManager中的getVolumeState()方法的Method对象
        try {
            Method method = sm.getClass().getMethod("getVolumeState", new Class[]{String.class});
            String status = (String) method.invoke(sm, bug_mountPath);//调用该方法
            //再次判断存储路径状态
            if (android.os.Environment.MEDIA_MOUNTED.equals(status)) {
                isMounted = true;
            } else {
                isMounted = false;
            }
        } catch (Exception e) {
            isMounted = false;
        }
        return isMounted;
    }

    /**
     * Sweeps the video-cache and Movies folders on the internal choice first, then on the SD
     * choice. It then ages database rows by updateTime. On a single-volume device both choices
     * resolve to dirs[0], so each folder is scanned twice and the second pass sees only what the
     * first left. Any exception ends the rest of the sweep silently.
     */
    public static void checkSDDownloadFile() {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            // Queried once, before checkFiles runs, so the list still holds rows that checkFiles
            // deletes below.
            List<VideoDownloadInfo> list = helper.getDownloadVideosDAO().queryForAll();
            File[] videos_sd = new File(getFileDirectory(AppContext.getApplication(), CACHE_DIRECTORY, true)).listFiles();
            File[] videos_tel = new File(getFileDirectory(AppContext.getApplication(), CACHE_DIRECTORY, false)).listFiles();
            File[] movies_sd = new File(getFileDirectory(AppContext.getApplication(), MOVIES_DIRECTORY, true)).listFiles();
            File[] movies_tel = new File(getFileDirectory(AppContext.getApplication(), MOVIES_DIRECTORY, false)).listFiles();
            checkFiles(videos_tel, list);
            checkFiles(movies_tel, list);
            checkFiles(videos_sd, list);
            checkFiles(movies_sd, list);

            if (list != null && !list.isEmpty()) {
                for (VideoDownloadInfo info : list) {
                    if (info.is_finished()) {
                        String local_path = info.getVideo_local_path();
                        // Only finished rows with source 2 are aged out by their database
                        // updateTime here; other rows are kept.
                        if (info.getSource() == 2) {
                            long time = System.currentTimeMillis() - info.getUpdateTime();
                            if (time > 13 * 24 * 60 * 60 * 1000L) {
                                helper.getDownloadVideosDAO().delete(info);
                                new File(local_path).delete();
                                FileUtil.removePreFile(info.getId());
                            }
                        }
                    }
                }
            }
            // Returning here is safe because the audio pass is the last step.
            List<AudioDownloadInfo> audioDownloadInfos = helper.getDownloadAudiosDAO().queryForAll();
            if(audioDownloadInfos == null || audioDownloadInfos.isEmpty()){
                return;
            }
            for (AudioDownloadInfo audioInfo: audioDownloadInfos) {
                if(audioInfo.is_finished()){
                    String local_path = audioInfo.getAudio_local_path();
                    if(TextUtils.isEmpty(local_path)){
                        continue;
                    }
                    File f = new File(local_path);
                    // A finished row whose file no longer exists is removed whatever its source.
                    if(!f.exists()){
                        helper.getDownloadAudiosDAO().delete(audioInfo);
                        continue;
                    }
                    if (audioInfo.getSource() == 2) {
                        long time = System.currentTimeMillis() - audioInfo.getUpdateTime();
                        if (time > 13 * 24 * 60 * 60 * 1000L) {
                            helper.getDownloadAudiosDAO().delete(audioInfo);
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Collects eviction candidates: auto-cached videos, auto-cached audios whose source is not 0,
     * and every chat-watch record. It first empties the whole video-cache folder and deletes
     * ".download" files in the aichat cache. It then deletes candidates oldest first. With flag
     * true it stops once free space exceeds 5 GiB; with flag false it stops once the app cache
     * total is no longer above 5 GiB.
     */
    private static void clearCache(boolean flag) {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            // The per-query ordering does not decide the eviction order, because the combined list
            // is sorted again further down.
            List<VideoDownloadInfo> list = helper.getDownloadVideosDAO().queryBuilder().orderBy("updateTime", true).query();//根据时间升序排列
            List<AudioDownloadInfo> audioList = helper.getDownloadAudiosDAO().queryBuilder().orderBy("updateTime", true).query();//根据时间升序排列
            List<ChatWatchLocalModel> chatList = helper.getChatWatchDao().queryBuilder().orderBy("updateTime", true).query();//根据时间升序排列
            List<DownLoadContainerInfo> containerArrays = new ArrayList<>();

            if (list != null) {
                for (VideoDownloadInfo videoInfo : list) {
                    if (videoInfo.isIs_auto()) {
                        DownLoadContainerInfo containerInfo = new DownLoadContainerInfo(videoInfo);
                        containerArrays.add(containerInfo);
                    }
                }
            }

            if (audioList != null) {
                for (AudioDownloadInfo audioInfo : audioList) {
                    if (audioInfo.isIs_auto() && audioInfo.getSource() != 0) {
                        DownLoadContainerInfo audioContainerInfo = new DownLoadContainerInfo(audioInfo);
                        containerArrays.add(audioContainerInfo);
                    }
                }
            }

            // Chat-watch records are added with no auto-cache check, so all of them are
            // candidates.
            if (chatList != null) {
                for (ChatWatchLocalModel chatWatch : chatList) {
                    DownLoadContainerInfo chatWatchContainer = new DownLoadContainerInfo(chatWatch);
                    containerArrays.add(chatWatchContainer);
                }
            }

            // The two-argument getFileDirectory follows the isDownloadToSdcard preference. The
            // folder is emptied before, and apart from, the size-limited loop below.
            String local_path = getFileDirectory(App.getInstance().getApplicationContext(), CACHE_DIRECTORY);
            if (!TextUtils.isEmpty(local_path)) {
                File videoFile = new File(local_path);
                if (videoFile.exists()) {
                    FileUtils.deleteAllInDir(videoFile);
                }
            }
            // Has its own catch, so a failure here does not skip the eviction loop.
            try {
                //清理aichat下的 download 文件
                String aiChatCachePath = getFileDirectory(AppContext.getApplication(),AICHAT_CACHE_DIRECTORY);
                File[] aichat_video_cache = new File(aiChatCachePath).listFiles();
                if(aichat_video_cache!=null && aichat_video_cache.length > 0){
                    for (int i = 0; i < aichat_video_cache.length; i++) {
                        File curFile = aichat_video_cache[i];
                        if(curFile.getAbsolutePath().endsWith(".download")){
                            curFile.delete();
                        }
                    }
                }
            }catch (Exception ignored){ }

            // The folder wipes above have already happened even when there are no candidates.
            if (containerArrays.size() == 0) return;
            Collections.sort(containerArrays, new Comparator<DownLoadContainerInfo>() {
                @Override
                public int compare(DownLoadContainerInfo time1, DownLoadContainerInfo time2) {
                    return Long.compare(time1.getUpdateTime(), time2.getUpdateTime());
                }
            });//根据时间升序排列

            // The stop condition is measured again before every deletion, so each pass re-reads
            // disk free space or re-queries the database and walks the cache folders. Example with
            // flag true: 4 GiB free fails canFreeSize, so the oldest entry goes, then free space
            // is checked again, and the loop breaks once it tops 5,368,709,120 bytes.
            for (DownLoadContainerInfo containerInfo : containerArrays) {
                if (flag) {
                    if (canFreeSize(getFreeCache())) break;
                } else {
                    if (!canFreeSize(getAppTotalCacheSize())) break;
                }
                // getType picks which wrapped record is read. A value other than 1, 2 or 3 matches
                // no case, and that entry is skipped.
                switch (containerInfo.getType()) {
                    case 1:
                        VideoDownloadInfo videoInfo = containerInfo.getmVideoDownloadInfo();
                        // The row is deleted before the file, and deleteVideoInfo removes the file
                        // only for finished downloads. An unfinished entry loses its row while its
                        // partial file stays on disk.
                        helper.getDownloadVideosDAO().delete(videoInfo);
                        boolean removeVideoResult = deleteVideoInfo(videoInfo);
                        if (removeVideoResult) {
                            Log.e("containerArrays", "name -- video : " + videoInfo.getName());
                        }
                        break;
                    case 2:
                        AudioDownloadInfo audioInfo = containerInfo.getmAudioDownloadInfo();
                        helper.getDownloadAudiosDAO().delete(audioInfo);
                        boolean removeAudioResult = deleteAudioInfo(audioInfo);
                        if (removeAudioResult) {
                            Log.e("containerArrays", "name -- audio : " + audioInfo.getName());
                        }
                        break;
                    case 3:
                        ChatWatchLocalModel chatWatchLocalModel = containerInfo.getChatWatchLocalModel();
                        deleteAiWatchInfo(chatWatchLocalModel);
                        break;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Deletes the database row, then the media file and the subtitle file by path. Any Throwable,
     * including one from the DAO, is swallowed, so the later steps are skipped silently.
     */
    private static boolean deleteAiWatchInfo(ChatWatchLocalModel chatWatchLocalModel) {
        if(chatWatchLocalModel == null) return false;
        try {
            LocalDatabaseHelper.getHelper().getChatWatchDao().delete(chatWatchLocalModel);
            //删除本地文件
            FileUtils.delete(chatWatchLocalModel.getLocal_path());
            //删除字幕文件
            FileUtils.delete(chatWatchLocalModel.getSubtitle_local_path());
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * The file is deleted only when the download is finished and has a non-empty path. A missing
     * file is simply skipped.
     */
    private static boolean deleteAudioInfo(AudioDownloadInfo audioInfo) {
        if (audioInfo == null) {
            return false;
        }
        try {
            if (audioInfo.is_finished()) {
                String audioPath = audioInfo.getAudio_local_path();
                if(TextUtils.isEmpty(audioPath)){
                    return false;
                }
                File audioFile = new File(audioPath);
                if (audioFile.exists()) {
                    audioFile.delete();
                }
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Returns true when no exception occurs and the download is either unfinished or has a
     * non-empty path, whether or not a file existed to delete. It returns false for null, for an
     * empty path, or on an exception.
     */
    private static boolean deleteVideoInfo(VideoDownloadInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }
        try{
            if (videoInfo.is_finished()) {
                String video_local_path = videoInfo.getVideo_local_path();
                if(TextUtils.isEmpty(video_local_path)){
                    return false;
                }
                File videoFile = new File(video_local_path);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
            return true;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Set for the length of a clearMediaCache run; a call made while it is set returns at once.
     */
    private static boolean isClearMediaCache = false;

    /**
     * 剩余空间不足5G，或应用缓存超过5G时，按更新时间清理自动缓存
     */
    public static void clearMediaCache() {
        if(isClearMediaCache){
            return;
        }
        isClearMediaCache = true;

        try {
            Log.i("M_SDK_INIT", "clearMediaCache");
            // Only one mode runs per call. Low free space (not above 5 GiB) triggers eviction
            // driven by free space. Otherwise, an app cache total above 5 GiB triggers eviction
            // driven by cache size.
            if (!canFreeSize(getFreeCache())) {
                Log.i("SDK_INIT", "clearMediaCache <5G");
                clearCache(true);
            } else {
                if (canFreeSize(getAppTotalCacheSize())) {
                    Log.i("SDK_INIT", "clearMediaCache >5G");
                    clearCache(false);
                }
            }
        } catch (Exception e) {
        }
        // Placed after the catch, so the flag is cleared even when an Exception was thrown inside
        // the try.
        isClearMediaCache = false;
    }

    /**
     * Runs the sweep on a ThreadPoolUtil task so the database queries and folder walks happen off
     * the calling thread.
     */
    public static void clearMediaCacheThread() {
        ThreadPoolUtil.getInstance().submit(() -> clearMediaCache());
    }

    /**
     * Without storage permission it measures the data partition; with permission it measures
     * primary external storage. The total is read only for the log line.
     */
    private static long getFreeCache() {
        long freeMemory = 0L;
        long totalMemory = 0L;
        if (!PermissionHelperKt.hasStoragePermission(App.getInstance().getApplicationContext())) {
            freeMemory = Environment.getDataDirectory().getFreeSpace();
            totalMemory = Environment.getDataDirectory().getTotalSpace();
        } else {
            freeMemory = Environment.getExternalStorageDirectory().getFreeSpace();
            totalMemory = Environment.getExternalStorageDirectory().getTotalSpace();
        }
        Log.e("mediaCache", "可用内存 : " + getCacheSizeToString(freeMemory) + " ; 总内存 : " + getCacheSizeToString(totalMemory));
        return freeMemory;
    }

    /**
     * Adds the sizes of finished video and audio files listed in the database to the recursive
     * sizes of the video-cache, aichat subtitle and aichat cache folders. An exception returns
     * whatever had been summed up to that point.
     */
    private static long getAppTotalCacheSize() {
        long total = 0L;
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> list = helper.getDownloadVideosDAO().queryForAll();
            List<AudioDownloadInfo> audiolist = helper.getDownloadAudiosDAO().queryForAll();
            for (VideoDownloadInfo info : list) {
                if (info.is_finished()) {
                    String local_path = info.getVideo_local_path();
                    if(TextUtils.isEmpty(local_path)){
                        continue;
                    }
                    File f = new File(local_path);
                    if (f.exists())
                        total = total + f.length();
                }
            }
            for(AudioDownloadInfo info : audiolist){
                if(info.is_finished()){
                    String local_path = info.getAudio_local_path();
                    if(TextUtils.isEmpty(local_path)){
                        continue;
                    }
                    File f = new File(local_path);
                    if(f.exists()) {
                        total += f.length();
                    }
                }

            }
            String local_path = getFileDirectory(App.getInstance().getApplicationContext(), CACHE_DIRECTORY);
            if (!TextUtils.isEmpty(local_path)) {
                File videoFile = new File(local_path);
                total = total + FileUtils.getLength(videoFile);
            }
            String subtitile_cache_path = getFileDirectory(App.getInstance().getApplicationContext(), AICHAT_SUBTITLE_CACHE_DIRECTORY);
            if (!TextUtils.isEmpty(subtitile_cache_path)) {
                File subtitle_cache = new File(subtitile_cache_path);
                total = total + FileUtils.getLength(subtitle_cache);
            }
            String ai_cache_path = getFileDirectory(App.getInstance().getApplicationContext(), AICHAT_CACHE_DIRECTORY);
            if (!TextUtils.isEmpty(ai_cache_path)) {
                File ai_cache_folder = new File(ai_cache_path);
                total = total + FileUtils.getLength(ai_cache_folder);
            }
        } catch (Exception e) {
        }
        return total;
    }


    /**
     * The first three factors multiply as int to 1,073,741,824, which still fits. The trailing 5L
     * widens the product to long, giving 5,368,709,120. The test is strict, so exactly 5 GiB
     * counts as not enough.
     */
    public static boolean canFreeSize(long freeMemory) {
        return freeMemory > 1024 * 1024 * 1024 * 5L;
    }

    /**
     * Sums the on-disk sizes of the files behind CacheHelper's cached video and audio lists,
     * skipping empty paths and missing files. Nothing here catches exceptions, so a null list
     * reaches the caller as a NullPointerException.
     */
    public static long getRealAudioAndVideoCacheSize() {
        long fileSize = 0L;
        List<VideoDownloadInfo> videoDownloads = CacheHelper.getCacheVideos();
        List<AudioDownloadInfo> audioDownloadInfos = CacheHelper.getCacheAudios();
        for (int i = 0; i < videoDownloads.size(); i++) {
            VideoDownloadInfo videoDownloadInfo = videoDownloads.get(i);
            if (!TextUtils.isEmpty(videoDownloadInfo.getVideo_local_path())) {
                File videoFile = new File(videoDownloadInfo.getVideo_local_path());
                if (videoFile.exists())
                    fileSize += videoFile.length();
            }
        }
        for (int i = 0; i < audioDownloadInfos.size(); i++) {
            AudioDownloadInfo audioDownloadInfo = audioDownloadInfos.get(i);
            if (!TextUtils.isEmpty(audioDownloadInfo.getAudio_local_path())) {
                File audioFile = new File(audioDownloadInfo.getAudio_local_path());
                if (audioFile.exists())
                    fileSize += audioFile.length();
            }
        }
        return fileSize;
    }

    /**
     * If any of the three measurements throws, the result is 0 instead of a partial sum.
     */
    public static long getAppCacheSize() {
        long audioAndVideoSize = 0L;
        long glideSize = 0L;

        long preSize = 0L;
        try {
            audioAndVideoSize = getTotalCacheSize();
            glideSize = GlideCacheUtil.getInstance().getCacheSize(App.getInstance().getApplicationContext());
            preSize = getPreTotalSize(App.getInstance().getApplicationContext());
        } catch (Exception e) {
            return 0;
        }

        return audioAndVideoSize + glideSize + preSize;
    }

    /**
     * Each folder is measured by getFileSize, which counts only its direct children. Files inside
     * subfolders are not included.
     */
    public static long getTotalCacheSize() {
        long MoviesSize = getFileSize(AppContext.getApplication(), getFileDirectory(AppContext.getApplication(), MOVIES_DIRECTORY));
        long MusicsSize = getFileSize(AppContext.getApplication(), getFileDirectory(AppContext.getApplication(), MUSICES_DIRECTORY));
        long AiChatSize = getFileSize(AppContext.getApplication(), getFileDirectory(AppContext.getApplication(), AICHAT_CACHE_DIRECTORY));
        long AiChatSubtitleSize = getFileSize(AppContext.getApplication(), getFileDirectory(AppContext.getApplication(), AICHAT_SUBTITLE_CACHE_DIRECTORY));
        return MoviesSize + MusicsSize + AiChatSize + AiChatSubtitleSize;
    }

    /**
     * Formatter.formatFileSize uses the context's locale for units; here it is used only for log
     * text.
     */
    private static String getCacheSizeToString(long size) {
        return Formatter.formatFileSize(App.getInstance().getApplicationContext(), size);
    }

    /**
     * Uses binary units. Example: 1,572,864,000 bytes is 1500 MB, which is 1.46 GB, so the result
     * is "1.5G". Exactly 1,073,741,824 bytes gives gb = 1.0, which is still ≤ 1, so the result is
     * "1024.0M".
     */
    public static String formatBytes(long bytes) {
        float mb = bytes * 1.0f / 1024 / 1024;
        float gb = mb / 1024;
        if (gb <= 1.0f) {
            return decimalFormat.format(mb) + "M";
        }
        return decimalFormat.format(gb) + "G";
    }


    /**
     * For a plain file, returns its length, which is 0 for a missing file. For a folder, adds up
     * File.length() of each direct child, so a subfolder adds its own entry length rather than its
     * contents. A null listing throws inside the try, and the result is 0.
     */
    public static long getFileSize(Context context, String path) {
        long size = 0;
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                size = file.length();
            } else {
                for (File listFile : file.listFiles()) {
                    size += listFile.length();
                }
            }
        } catch (Exception e) {

        }

        return size;
    }

    /**
     * The prefix plus String.hashCode in decimal, which can be negative (for example "media-42").
     * Different URLs with equal hash codes get the same key. A null URL gives a null key.
     */
    public static String getCacheKey(String url) {
        return url != null ? "media" + String.valueOf(url.hashCode()) : null;
    }

    public static String getDownloadCacheKey(String url) {
        return url != null ? "download" + String.valueOf(url.hashCode()) : null;
    }

    /**
     * Uses the video cache library's MD5-based file name generator instead of hashCode.
     */
    public static String getDownloadVideoCacheKey(String url) {
        return url != null ? new Md5FileNameGenerator().generate(url) : null;
    }

    /**
     * Free space on the volume that holds the Movies folder chosen by the storage preference.
     */
    public static long getAvailableSize() {
        return getSDAvailableSize(AppContext.getApplication(), MOVIES_DIRECTORY);
    }

    public static long getSDAvailableSize(Context context, String directoryName) {
        return getSDAvailableSize(context, directoryName, null);

    }

    /**
     * 获取当前应用程序路径中可用的空间.
     *
     * @return availableSpare
     */
    private static long getPathAvailableSize(Context context, String path) {
        // Available bytes are block size × available blocks; for example, 4096 × 1,000,000 =
        // 4,096,000,000.
        StatFs fs = new StatFs(path);
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
            fs = new StatFs(path);
        }
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        long availableSpare = (blockSize * availableBlocks);
        return availableSpare;
    }

    /**
     * Cuts the resolved folder path at "/Android/data" to get the volume root, for example
     * "/storage/emulated/0/Android/data/<package>/files/Movies" becomes "/storage/emulated/0". A
     * path without that segment, such as the internal files dir fallback, makes indexOf return -1,
     * so substring throws and the result is 0.
     */
    public static long getSDAvailableSize(Context context, String directoryName, Boolean installOnSDCard) {
        try {
            String storage = getFileDirectory(context, directoryName, installOnSDCard);
            return getPathAvailableSize(context, storage.substring(0, storage.indexOf("/Android/data")));

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A null selector means the isDownloadToSdcard preference decides the volume.
     */
    public static String getFileDirectory(Context context, String directory) {
        return getFileDirectory(context, directory, null);
    }

    /**
     * 获取存储路径
     * 区分了android sdk大于和小于19的情况
     * 大于19使用getExternalFilesDirs
     * 小于19的情况通过反射获取存储卷路径
     * 目录无法创建时使用默认目录，仍为空时使用应用内部files目录
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFileDirectory(Context context, String directory, Boolean installOnSDCard) {
        // Resolves a path for the current API level, then makes sure the folder exists. If the
        // path is empty or mkdirs fails, it tries the app's external Movies folder. If that is
        // empty too, it uses the internal files directory. The Movies fallback ignores the
        // requested subfolder name.
        String path = null;
        if (osNum >= 19) {
            path = getFileDirectorySDKUp19(context, path, directory, installOnSDCard);
        } else {
            path = getFileDirectorySDKUnder19(context, path, directory, installOnSDCard);
        }
        boolean created = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // exists() is checked first, so mkdirs runs only for a folder that is not there yet.
            created = file.exists() || file.mkdirs();
        }
        if (!created || TextUtils.isEmpty(path)) {
            path = getFileDirectoryDefault(context, path);
        }
        return TextUtils.isEmpty(path) ? context.getFilesDir().getPath() : path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getFileDirectorySDKUp19(Context context, String path, String directory, Boolean installOnSDCard) {
        try {
            File[] dirs = context.getExternalFilesDirs(directory);
            if (dirs.length >= 2 && dirs[1] != null) {
                if (installOnSDCard == null) {
                    if (AppPreferences.getInstance(context).isDownloadToSdcard()) {
                        path = dirs[1].toString();
                    } else {
                        path = dirs[0].toString();
                    }
                } else if (installOnSDCard) {
                    path = dirs[1].toString();
                } else {
                    path = dirs[0].toString();
                }
            }
            if (TextUtils.isEmpty(path)) {
                if (dirs[0] != null) {
                    path = dirs[0].toString();
                }
            }
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    @Nullable
    private static String getFileDirectorySDKUnder19(Context context, String path, String directory, Boolean installOnSDCard) {
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths", new Class[]{});
            String[] volumePaths = (String[]) getVolumePathsMethod.invoke(sm);
            if (volumePaths.length >= 2) {
                if (installOnSDCard == null) {
                    if (volumePaths[1] != null && checkMounted(context, volumePaths[1]) && AppPreferences.getInstance(context).isDownloadToSdcard()) {
                        path = volumePaths[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + directory;
                    } else {
                        path = volumePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + directory;
                    }
                } else {
                    if (volumePaths[1] != null && checkMounted(context, volumePaths[1]) && installOnSDCard) {
                        path = volumePaths[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + directory;
                    } else {
                        path = volumePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + directory;
                    }
                }
            }
            // This also covers a zero-length array, because path then stays null and counts as
            // empty.
            if (volumePaths.length == 1 || TextUtils.isEmpty(path)) {
                path = getSDPath() + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + directory;
            }
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    @Nullable
    private static String getFileDirectoryDefault(Context context, String path) {

        if (mounted()) {
            try {
                File filePath = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                path = filePath.getPath();
            } catch (Exception e) {
                path = null;
            }
        }

        return path;
    }

    private static boolean mounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * When external storage is not mounted, falls back to the system root directory.
     */
    private static String getSDPath() {
        if (mounted()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return Environment.getRootDirectory().toString();
        }
    }

    /**
     * Recursive size of files/pre/<videoId>/ in internal storage. A missing folder gives 0.
     */
    public static long getPreSize(Context context, int videoId) {
        try {
            String strPath = String.valueOf(context.getFilesDir()) + File.separator + "pre" + File.separator + videoId + File.separator;
            File file = new File(strPath);
            return getPreListsFileSize(file);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same walk over the whole pre folder, covering every video id.
     */
    private static long getPreTotalSize(Context context) {
        try {
            String strPath = String.valueOf(context.getFilesDir()) + File.separator + "pre" + File.separator;
            File file = new File(strPath);
            return getPreListsFileSize(file);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Descends into subfolders and adds up file lengths. A missing, empty or unlistable folder
     * gives 0. An exception partway through returns the partial size reached so far.
     */
    private static long getPreListsFileSize(File file) {
        long size = 0;
        try {
            if (!file.exists()) return 0;
            File flist[] = file.listFiles();
            if (flist == null || flist.length == 0) {
                return 0;
            }
            for (File child : flist) {
                if (child.isDirectory()) {
                    size = size + getPreListsFileSize(child);
                } else {
                    size = size + child.length();
                }
            }

        } catch (Exception e) {

        }
        return size;
    }

    /**
     * With storage permission, reads free space on external storage, falling back to the data
     * partition when it is not mounted. Without permission, reads the data partition directly.
     */
    public static long getPhoneFreeMemoryOrSdSize() {
        if (PermissionHelperKt.hasStoragePermission(App.getInstance().getApplicationContext())) {
            Log.e("phomeMemory", "getSdMemory...(getPhomeFreeMemoryOrSdSize)");
            return getSdFreeMemory();
        } else {
            Log.e("phomeMemory", "getPhoneMemory...(getPhomeFreeMemoryOrSdSize)");
            return getPhoneFreeMemory();
        }
    }

    private static long getPhoneFreeMemory() {
        return Environment.getDataDirectory().getFreeSpace();
    }

    /**
     * Same choice as getPhoneFreeMemoryOrSdSize, but returns total capacity instead of free space.
     */
    public static long getPhoneMemoryOrSdSize() {
        if (PermissionHelperKt.hasStoragePermission(App.getInstance().getApplicationContext())) {
            Log.e("phomeMemory", "getSdMemory...(getPhoneMemoryOrSdSize)");
            return getSdMemory();
        } else {
            Log.e("phomeMemory", "getPhoneMemory...(getPhoneMemoryOrSdSize)");
            return getPhoneMemory();
        }
    }

    private static long getPhoneMemory() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    private static long getSdFreeMemory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getFreeSpace();
        } else {
            return getPhoneFreeMemory();
        }
    }

    private static long getSdMemory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getTotalSpace();
        } else {
            return getPhoneMemory();
        }
    }

    /**
     * 获取外置sd卡路径，只有一个存储路径时返回null
     */
    public static String getSdcardPath() {
        List<String> sList = getStoragePaths();
        if (sList != null && sList.size() >= 2) {
            return sList.get(1);
        }
        return null;
    }

    /*
     * 获取所有存储路径：应用的外部文件目录，以及vold.fstab中可读的挂载点
     * */
    @TargetApi(19)
    public static List<String> getStoragePaths() {
        // On API 19 and up, adds each non-null external files folder, using the symlink-resolved
        // canonical form when it differs from the absolute path. It then reads
        // /system/etc/vold.fstab, if present, for extra mount points. Duplicate checks compare
        // exact strings, so a mount root is not matched against an app folder beneath it.
        List<String> paths = new ArrayList<>();
        if (osNum >= 19) {
            try {
                File[] files = AppContext.getApplication().getExternalFilesDirs(null);
                if (files != null) {
                    for (File f : files) {
                        if (f != null) {
                            try {
                                if (!f.getAbsolutePath().equals(f.getCanonicalPath())) {
                                    paths.add(f.getCanonicalPath());
                                } else {
                                    paths.add(f.getAbsolutePath());
                                }
                            } catch (Exception ex) {
                                paths.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        try (Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"))) {
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount")) {
                    // Splits on single spaces and takes the third field. For example, "dev_mount
                    // sdcard /mnt/sdcard:auto x" gives "/mnt/sdcard" after the colon trim. A line
                    // with fewer than three fields throws, and the outer catch ends the scan.
                    String[] lineElements = line.split(" ");
                    String element = lineElements[2];
                    if (element.contains(":"))
                        element = element.substring(0, element.indexOf(":"));

                    // skip usb mount points and paths already added
                    if (!element.contains("usb") && !paths.contains(element)) {
                        if (isFilePathAvailable(element)) {
                            paths.add(element);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return paths;
    }

    /**
     * Returns true for a readable folder. If listFiles returns null, a NullPointerException
     * reaches the caller, and getStoragePaths catches it.
     */
    public static boolean isFilePathAvailable(String filePath) {
        File filePathFile = new File(filePath);
        if (filePathFile.isDirectory() && filePathFile.canRead()) {
            if (filePathFile.listFiles().length >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 存储路径多于一个时视为有sd卡，结果只计算一次
     *
     * @return
     */
    public static boolean hasSdcard() {
        if (hasSdcard == null) {
            List<String> sList = getStoragePaths();
            if (sList != null && sList.size() > 1) {
                hasSdcard = true;
            } else {
                hasSdcard = false;
            }
        }
        return hasSdcard;
    }

    /**
     * Finished source-2 videos and audios lose both their row and their file when the file exists.
     * For videos, removePreFile runs for every finished source-2 row, even when the path is empty
     * or the file is missing, and in that case the row stays.
     */
    public static void removePrivateMediaFile() {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> list = helper.getDownloadVideosDAO().queryForAll();
            if (list != null && list.size() != 0) {
                for (VideoDownloadInfo info : list) {
                    if (info.is_finished() && info.getSource() == 2) {
                        String local_path = info.getVideo_local_path();
                        if(!TextUtils.isEmpty(local_path)){
                            File f = new File(local_path);
                            if (f.exists()) {
                                helper.getDownloadVideosDAO().delete(info);
                                f.delete();
                            }
                        }
                        FileUtil.removePreFile(info.getId());
                    }
                }
            }
            List<AudioDownloadInfo> audioInfoList = helper.getDownloadAudiosDAO().queryForAll();
            if(audioInfoList == null || audioInfoList.size() == 0){
                return;
            }
            for (AudioDownloadInfo audioInfo: audioInfoList){
                if(audioInfo.is_finished() && audioInfo.getSource() == 2){
                    String local_path = audioInfo.getAudio_local_path();
                    if(!TextUtils.isEmpty(local_path)){
                        File f = new File(local_path);
                        if(f.exists()){
                            helper.getDownloadAudiosDAO().delete(audioInfo);
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds up the same set that removePrivateMediaFile deletes: finished source-2 entries whose
     * files exist. Video entries also include the size of their pre folder. Any exception discards
     * the partial sum and returns 0.
     */
    public static long getPrivateMediaFileSize() {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            long VideoDownloadInfoTotal = 0;

            List<VideoDownloadInfo> list = helper.getDownloadVideosDAO().queryForAll();
            if (list == null || list.size() == 0) {
                VideoDownloadInfoTotal = 0L;
            }else{
                for (VideoDownloadInfo info : list) {
                    if (info.is_finished() && info.getSource() == 2) {
                        String local_path = info.getVideo_local_path();
                        if(!TextUtils.isEmpty(local_path)){
                            File f = new File(local_path);
                            if (f.exists()) {
                                VideoDownloadInfoTotal = VideoDownloadInfoTotal + f.length() + getPreSize(App.getInstance().getApplicationContext(), info.getId());
                            }
                        }
                    }

                }
            }

            long audioTotal = 0;
            List<AudioDownloadInfo> audioInfoList = helper.getDownloadAudiosDAO().queryForAll();
            if(audioInfoList == null || audioInfoList.size() == 0){
                audioTotal = 0L;
            }else{
                for (AudioDownloadInfo audioInfo: audioInfoList){
                    if(audioInfo.is_finished() && audioInfo.getSource() == 2){
                        String local_path = audioInfo.getAudio_local_path();
                        if(!TextUtils.isEmpty(local_path)){
                            File f = new File(local_path);
                            if(f.exists()){
                                audioTotal = audioTotal + f.length();
                            }
                        }
                    }
                }
            }

            return VideoDownloadInfoTotal + audioTotal;
        } catch (Exception ignored) {
        }
        return 0;
    }

}
