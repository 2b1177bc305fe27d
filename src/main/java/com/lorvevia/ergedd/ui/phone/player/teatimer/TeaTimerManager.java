/*
 * Holds the one shared state for timed pre-roll videos: a config fetched from the server, the
 * on-disk copies of its videos and a TeaTimerScheduler that picks which video plays. refresh()
 * starts the asynchronous config fetch and copies the two bundled raw videos into the
 * Eye-Protection directory. Until a fetch succeeds, config stays null and isEnabled() returns
 * false. On success, the config entries are sorted by gap, their missing videos are downloaded to
 * the same directory, and resetTimer() hands the entries to the scheduler. recordStopTime() and
 * resumeTimer() are called in that order around a pause; the stop time they share decides whether
 * the timer is reset and ResumeCallback is notified.
 */
package com.lorvevia.ergedd.ui.phone.player.teatimer;

import android.net.Uri;
import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitTestAdapter;
import com.lorvevia.ergedd.api.SwooleAPI;
import com.lorvevia.ergedd.data.video.TeaTimerConfigInfo;
import com.lorvevia.ergedd.data.video.TeaTimerInfo;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ThreadPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeaTimerManager {

    /**
     * Created eagerly, so every caller of getInstance shares the same config, staleTime and
     * scheduler.
     */
    private final static TeaTimerManager instance = new TeaTimerManager();

    /**
     * Only one listener is kept, since setCallback replaces it; resumeTimer calls it only when a
     * pause lasted at least reset_minutes.
     */
    private ResumeCallback callback;

    public static TeaTimerManager getInstance() {
        return instance;
    }

    private TeaTimerConfigInfo config;
    /**
     * Prefixed to absolute paths to turn them into file URIs.
     */
    private String filePrefix = "file://";
    private String tag = "TeaTimerManager";
    /**
     * Names of the videos shipped as raw resources; copyLocalFiles maps each name to its resource,
     * and isLocalFile treats URLs ending in these names as needing no download.
     */
    private String[] localFileNames = {"3_a_480.mp4", "4_b_480.mp4"};

    public void refresh() {
        fetchConfig();
        copyLocalFiles();
    }

    public boolean hasCallback() {
        return callback != null;
    }

    public void setCallback(ResumeCallback callback) {
        this.callback = callback;
    }

    /**
     * Wall-clock millis of the first stop since the last reset, or -1 when no stop is pending.
     */
    private long staleTime = -1;

    public String getCachePath(String url) {
        return filePrefix + getCacheFilePath(url);
    }

    /**
     * Returns false while no config has been fetched or album_ids is empty.
     */
    public boolean isInAlbum(String albumId) {
        if (config == null) {
            return false;
        }
        String albumIds = config.getAlbum_ids();
        boolean result = false;
        if (!TextUtils.isEmpty(albumIds)) {
            // album_ids is a comma-separated list; each entry is compared whole, so albumId "12"
            // does not match an album_ids value of "123,45".
            for (String id : albumIds.split(",")) {
                if (id.trim().equals(albumId)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * An empty url maps to the path "", which does not exist, so the method reports false.
     */
    public boolean isCached(String url) {
        return new File(getCacheFilePath(url)).exists();
    }

    /**
     * Only the last path segment is compared, so a URL with any host or folder that ends in a
     * bundled name counts as local; any parse error gives false.
     */
    public boolean isLocalFile(String url) {
        try {
            String fileName = getFileName(url);
            List<String> localFileNames = Arrays.asList(this.localFileNames);
            if (localFileNames.contains(fileName)) {
                return true;
            }
            return false;

        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Builds the URI from the URL's last path segment inside the Eye-Protection directory without
     * checking that the file exists; an empty url gives the directory URI followed by a bare
     * separator.
     */
    public String getFileUri(String url) {
        try {
            String fileName = getFileName(url);
            String filePath = filePrefix + StorageUtils.getFileDirectory(AppContext.getApplication(), "Eye-Protection") + File.separator + fileName;
            return filePath;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * For a URL whose path ends in /video/3_a_480.mp4, the result is "3_a_480.mp4"; empty input or
     * any exception yields "".
     */
    public String getFileName(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            Uri uri = Uri.parse(url);
            if (uri != null) {
                return uri.getLastPathSegment();
            }
            return "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Only a status of exactly 1 counts as on, and a missing config counts as off.
     */
    public boolean isEnabled() {
        if (config == null) {
            return false;
        }
        boolean result = false;
        //开关是否打开
        if (config.getStatus() == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Created once with the manager, so its queues and counter outlive config fetches and are
     * refilled only through resetTimer.
     */
    private final TeaTimerScheduler timerQueues = new TeaTimerScheduler();

    public void addTimer() {
        timerQueues.addTimer();
    }

    /**
     * The scheduler is asked before the album check, and duration and isVipVideo pass straight
     * through to it.
     */
    public TeaTimerInfo getCurrentTimerVideo(String albumId, int duration, boolean isVipVideo) {
        TeaTimerInfo teaTimer = timerQueues.getCurrentTimer(duration, isVipVideo);
        if (teaTimer != null) {
            Log.e("TeaTimer", "getCurrentTimerVideo : " + teaTimer);
            //如果是剧集下的视频，只有系列=1的视频符合条件，播放不变。
            if (isInAlbum(albumId)) {
                String serial = teaTimer.getIs_original();
                if ("0".equals(serial)) {
                    return null;
                }
            }
        } else {
            Log.e("TeaTimer", "getCurrentTimerVideo : " + "null");
        }
        return teaTimer;
    }

    /**
     * Returns the scheduler's counter, which addTimer raises and a non-empty distributeConfigs
     * sets back to 0.
     */
    public int getTotalTimer() {
        int timerCount = timerQueues.getTimerCount();
        Log.e("TeaTimer", "getTeaTotalTimer : " + timerQueues.getTimerCount());
        return timerCount;
    }

    /**
     * Runs asynchronously. A failure or an empty list clears config, which turns off isEnabled and
     * the pause tracking, while the scheduler keeps whatever queues it already had.
     */
    private void fetchConfig() {
        RetrofitTestAdapter.getThreadInstance().create(SwooleAPI.class).getTeaTimerConfig().enqueue(new BaseApiListener<List<TeaTimerConfigInfo>>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                config = null;
            }

            @Override
            public void onApiSuccess(List<TeaTimerConfigInfo> result_data) {

                if (result_data == null || result_data.size() == 0) {
                    config = null;
                    return;
                }
                // Only the first element of the returned list is used.
                TeaTimerConfigInfo configInfo = result_data.get(0);
                config = configInfo;

                // Sorting runs before resetTimer so that the scheduler receives the entries
                // already in gap order.
                sortConfigs();

                downloadConfigVideos();

                resetTimer();
            }

        });
    }

    /**
     * 对配置信息进行排序
     */
    private void sortConfigs() {
        if (config != null && config.getConfigs() != null) {
            if (config.getConfigs().size() == 0) {
                return;
            }
            // Sorts the config's own list in place in ascending gap order: gaps 30, 10, 20 become
            // 10, 20, 30, and getConfig callers see the new order.
            Collections.sort(config.getConfigs(), new Comparator<TeaTimerInfo>() {
                @Override
                public int compare(TeaTimerInfo o1, TeaTimerInfo o2) {
                    return o1.getGap() - o2.getGap();
                }
            });
        }
    }

    /**
     * 下载前贴视频
     */
    private void downloadConfigVideos() {
        //如果沒有配置就不下载
        if (config == null) {
            return;
        }
        //下载前贴视频
        if (config.getConfigs() != null && config.getConfigs().size() > 0) {
            // Null entries and entries whose video is already cached or bundled are skipped.
            for (TeaTimerInfo config : config.getConfigs()) {
                if (config != null) {
                    String url = config.getUrl();
                    if (!isCached(url) && !isLocalFile(url)) {
                        Log.i(tag, "下载前贴视频 url:" + url);
                        DownloadHelper.downloadVideo(url);
                    }
                }
            }
        }
        // Unlike the entries above, always_play_url is checked only against the bundled names and
        // not against the cache.
        String always_play_url = config.getAlways_play_url();
        if (!TextUtils.isEmpty(always_play_url) && !isLocalFile(always_play_url)) {
            Log.i(tag, "下载前贴视频 url:" + always_play_url);
            DownloadHelper.downloadVideo(always_play_url);
        }
    }


    public TeaTimerConfigInfo getConfig() {
        return config;
    }

    //获得缓存路径
    public String getCacheFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = StorageUtils.getFileDirectory(AppContext.getApplication(), "Eye-Protection") + File.separator + StorageUtils.getDownloadVideoCacheKey(url);
        return fileName;
    }

    /**
     * 复制raw中本地配置的前贴文件
     */
    public void copyLocalFiles() {
        // Any exception here is swallowed. The copies themselves run later on the thread pool, so
        // the files may not exist yet when this method returns.
        try {
            List<TeaTimerLocalInfoBean> localRecord = new ArrayList<>();
            for (int i = 0; i < localFileNames.length; i++) {
                TeaTimerLocalInfoBean bean = new TeaTimerLocalInfoBean();
                // Each bundled name is paired with its raw resource here; a name outside these two
                // would keep resource 0.
                if ("3_a_480.mp4".equals(localFileNames[i])) {
                    bean.setLocalRes(R.raw.ergedd);
                } else if ("4_b_480.mp4".equals(localFileNames[i])) {
                    bean.setLocalRes(R.raw.ergedd2);
                }
                bean.setOnlineFileName(localFileNames[i]);
                bean.setLocalFileName(localFileNames[i]);
                localRecord.add(bean);
            }
            for (TeaTimerLocalInfoBean localInfo : localRecord) {
                String fileDirectory = StorageUtils.getFileDirectory(AppContext.getApplication(), "Eye-Protection");
                File file = new File(fileDirectory + File.separator + localInfo.getLocalFileName());
                //本地有视频了就不拷贝了。
                if (file.exists()) {
                    Log.i(tag, "儿歌点点前贴视频已经存在了:" + fileDirectory);
                    continue;
                }
                Log.i(tag, "儿歌点点前贴视频从raw拷贝到SDcard：" + fileDirectory);
                // localInfo is a fresh variable on each iteration, so each task copies its own
                // bean.
                ThreadPoolUtil.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.copyRawFileToSdCard("Eye-Protection", localInfo.getLocalFileName(), localInfo.getLocalRes());
                    }
                });
            }
        } catch (Throwable throwable) {
        }
    }

    //恢复即时（步骤一）
    public boolean resumeTimer(boolean isInAd) {
        // -1 means recordStopTime has not run since the last reset, so there is no pause to
        // measure.
        if (staleTime == -1) {
            return false;
        }
        if (config == null || config.getStatus() != 1) {
            return false;
        }
        boolean result = false;
        long onResumeTime = System.currentTimeMillis();
        // Elapsed seconds: a stop at 1,000,000 ms and a resume at 1,600,000 ms give 600, which
        // triggers a reset when reset_minutes is 10, since 600 >= 10 * 60.
        long restoredTime = (onResumeTime - staleTime) / 1000;
        Log.e("TeaTimer", "onResume timer : " + restoredTime);
        if (this.config != null && restoredTime >= config.getReset_minutes() * 60) {
            // resetTimer also sets staleTime to -1, and true is returned only when a callback is
            // registered.
            resetTimer();
            if (callback != null) {
                callback.resumeTeaTimer();
                result = true;
            }
        }
        // While an ad is showing, the stop time is kept so a later call can still measure the
        // whole pause, unless a reset above already cleared it.
        if (!isInAd) {
            staleTime = -1;
        }
        return result;
    }

    //保存暂停的时间用于回复（步骤二）
    public void recordStopTime() {
        if (config == null || config.getStatus() != 1) {
            return;
        }
        Log.e("TeaTimer", "onStop backTimer : " + staleTime);
        // Only the first stop is recorded, so repeated stops before a resume measure the pause
        // from the earliest one.
        if (staleTime == -1) {
            staleTime = System.currentTimeMillis();
        }
    }

    /**
     * distributeConfigs ignores a null or entry-less config and leaves the queues as they were,
     * but staleTime is cleared in every case.
     */
    public void resetTimer() {
        timerQueues.distributeConfigs(this.config);
        staleTime = -1;
        Log.e("TeaTimer", "reset ... " + "");
    }

    /**
     * Notified by resumeTimer after a pause that was long enough to reset the timer.
     */
    public interface ResumeCallback {
        //恢复播放
        void resumeTeaTimer();
    }
}
