/*
 * Tracks video and audio downloads in static, shared state, builds DownloadTask objects, and
 * attaches listeners that keep DownloadBean records, the local database and EventBus subscribers
 * in step. For a video, downloadWithPlayInfo registers a Ready bean through addDownloadingTask,
 * picks a play section, stores the task in downloadTaskMap and attaches a listener. That listener
 * moves the bean through Ready, Downloading, Done or Error and posts DownloadProgressEvent
 * updates. A finished video is written through the video DAO and then passed to updateAlbum, which
 * refreshes the cache and watch history for its album. Audio follows the same shape with
 * DownloadProgressEvent2, and the id lists and bean maps are read by the contains and isPause
 * queries.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiRequestCommonHelper;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumWatchHistory;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.PlayInfoSectionInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadBean;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.download.HttpDownloadTool;
import com.lorvevia.ergedd.event.AlbumUpdateEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.NetworkStateEvent;
import com.lorvevia.ergedd.ui.phone.player.PlayerRequestManager;

import de.greenrobot.event.EventBus;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHelper {
    /**
     * Video ids added by addVideoRecord and dropped when a download ends, fails or is removed. It
     * is a plain ArrayList, so the same id can be added twice, and each removal drops only one
     * occurrence.
     */
    private static final ArrayList<Integer> mDownloadVideoIds = new ArrayList<Integer>();
    /**
     * Video beans keyed by id, one per id, because addDownloadingTask never replaces an entry.
     * Entries leave on downloadEnd or removeTaskById. After an error they stay in the map with
     * state Error, which is what isPauseVideo looks for.
     */
    private static final Map<Integer, DownloadBean> downloadBeanVideoMap = Collections.synchronizedMap(new HashMap<Integer, DownloadBean>());
    /**
     * Audio beans keyed by id. downloadAudio replaces the entry on every call, and only a finished
     * download removes it, so a failed audio stays here and isPauseAudio reports it.
     */
    private static final Map<Integer, DownloadBean> downloadBeanAudioMap = Collections.synchronizedMap(new HashMap<Integer, DownloadBean>());
    private static final ArrayList<Integer> mDownloadAudioIds = new ArrayList<Integer>();
    /**
     * This is the bean last touched by any video listener callback. It is still set after a
     * download fails, so it can refer to an errored task; a finished download clears it.
     */
    private static DownloadBean currentDownloadTask=null;//当前正在下载的任务

    /**
     * Page-type tags that callers pass as fromPageType or from; they are public and not final.
     */
    public static String PAGE_TYPE_LIST = "list";
    public static String PAGE_TYPE_PLAYER = "player";

    public static String AUDIO_PAGE_TYPE_LIST = "albumlist";
    public static String AUDIO_PAGE_TYPE_player = "audioplayer";

    /**
     * Turns a video that is already cached into a finished manual download. Nothing happens unless
     * isRealCached holds. The record is set to source 0, downloaded and not auto, saved, its album
     * is refreshed asynchronously, and an event is posted with current equal to total so listeners
     * show it as complete.
     */
    public static void changeVideoDownloadInfo(VideoDownloadInfo downloadInfo, String from) {
        if (downloadInfo != null && downloadInfo.isRealCached()) {
            downloadInfo.setSource(0);
            downloadInfo.setDownloaded(true);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            downloadInfo.setIs_auto(false);

            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(downloadInfo);

            //添加到缓存
            updateAlbum(downloadInfo, null, true);

            // The size is read from the file on disk. File.length returns 0 for a missing file, so
            // the event would then report 0 of 0.
            File f = new File(downloadInfo.getVideo_local_path());
            long size = f.length();
            EventBus.getDefault().post(new DownloadProgressEvent(downloadInfo.getId(), "", size, size, 0));

        }
    }

    /**
     * The audio counterpart. Its guard is source != 0, so calling it again on a record already at
     * source 0 does nothing. Unlike the video version it sets is_auto to true, also stamps
     * downloadTime, and leaves albums alone.
     */
    public static void changeAudioDownloadInfo(AudioDownloadInfo downloadInfo, String from) {
        if (downloadInfo != null && downloadInfo.getSource() != 0) {
            downloadInfo.setIs_auto(true);
            downloadInfo.setSource(0);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            downloadInfo.setDownloadTime(System.currentTimeMillis());
            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadInfo);
            File f = new File(downloadInfo.getAudio_local_path());
            long size = f.length();
            EventBus.getDefault().post(new DownloadProgressEvent2("", downloadInfo.getId(), size, size, 0));
        }
    }

    /**
     * Adds a Ready bean unless one already exists for the id. An existing bean, including one left
     * in Error, is kept, so its progress and total survive a retry. The download URL stored here
     * is the one later used to dequeue on error.
     */
    public static void addDownloadingTask(VideoModel datainfo) {
        if(downloadBeanVideoMap.get(datainfo.getId())==null) {
            DownloadBean downloadBean = new DownloadBean();
            downloadBean.setId(datainfo.getId());
            downloadBean.setJson(datainfo);
            downloadBean.setUrl(datainfo.getDownloadUrl());
            downloadBean.setSourceType(DownloadBean.SourceType.VIDEO);
            downloadBean.setState(HttpDownloadTool.Download_State.Ready);
            downloadBeanVideoMap.put(datainfo.getId(), downloadBean);
        }
    }


    /**
     * Returns the live synchronized map rather than a copy, so changes made through it, as in
     * removeTaskById, affect every reader.
     */
    public static Map<Integer, DownloadBean> getDownloadBeanVideoMap() {
        return downloadBeanVideoMap;
    }

    /**
     * Tasks keyed by video id. Each downloadWithPlayInfo call puts a new task, replacing any
     * earlier one for that id without cancelling it.
     */
    private static final Map<Integer, DownloadTask> downloadTaskMap = Collections.synchronizedMap(new HashMap<Integer, DownloadTask>());

    /**
     * Uses highSource false, so the first normal section is preferred when one exists.
     */
    public static DownloadTask downloadWithPlayInfo(VideoModel videoModel, final PlayInfo playInfo, final String fromPageType) {
        return downloadWithPlayInfo(videoModel, playInfo, fromPageType, false);
    }
    /**
     * Time in milliseconds of the latest error for each video id. A finished download removes its
     * entry.
     */
    private static final Map<Integer, Long> errorTaskMap = Collections.synchronizedMap(new HashMap<Integer, Long>());




    /**
     * Builds the task and its listener but neither starts nor queues it; the caller gets the task
     * back to do that. The listener closes over videoId, videoModel, playInfo and task, so every
     * callback reports against the values given here.
     */
    public static DownloadTask downloadWithPlayInfo(final VideoModel videoModel, final PlayInfo playInfo, final String fromPageType, boolean highSource) {
         addDownloadingTask(videoModel);
        final int videoId = videoModel.getId();

        // The first section is the default source. With no normal sections (VIP-only sources) the
        // section is picked as for playback, so a VIP section can still be chosen.
        PlayInfoSectionInfo sectionInfo = playInfo.getSections().length > 0 ? playInfo.getSections()[0] : null;
        // With highSource set, getPlaySection makes the choice even when normal sections exist.
        if (highSource || sectionInfo == null)
            sectionInfo = PlayerRequestManager.getPlaySection(playInfo);

        // The file URL and MD5 come from the chosen section, while the progress events below carry
        // videoModel.getDownloadUrl() instead.
        DownloadTask task = DownloadTask.createVideoTask(videoModel, sectionInfo.getUrl(), sectionInfo.getMd5());

        downloadTaskMap.put(videoId, task);

        task.setDownloadListener(new DownloadTask.DownloadListener2() {
            // Network type recorded at start. downloadError posts NetworkStateEvent 0 for Wi-Fi or
            // 1 for cellular, and posts nothing if neither was available at start.
            private boolean isStartFromWIFI, isStartFromCell; //下载开始时是否在wifi状态，是否在移动网络状态

            /*计算实时下载速度相关变量*/
            private long secDownloadSize;
            // Speed-window state. startTime and startDownloadSize mark the open window,
            // updateDownloadSize holds the bytes of the last closed window, and secDownloadSize is
            // the bytes-per-second value sent in events.
            private long endTime;
            private long secTime;
            private long startTime;
            private long startDownloadSize;
            private long updateDownloadSize;


            @Override
            public void downloadStart(int fileSize) {
                Log.d("download---->", "downloadStart");
                startTime=System.currentTimeMillis();
                startDownloadSize=0;
                if(downloadBeanVideoMap.containsKey(videoId)&&downloadBeanVideoMap.get(videoId)!=null) {
                    downloadBeanVideoMap.get(videoId).setTotalSize(fileSize);
                    downloadBeanVideoMap.get(videoId).setState(HttpDownloadTool.Download_State.Ready);
                    currentDownloadTask=downloadBeanVideoMap.get(videoId);
                }
                EventBus.getDefault().post(new DownloadProgressEvent(videoId, videoModel.getDownloadUrl(), fileSize, 0, 0));
                LocalTrackUtil.trackEvent("download", "video", "start");
                // Cellular state is checked only when Wi-Fi is not available, so at most one of
                // the two flags is true.
                isStartFromWIFI = Utility.isWifiOk(AppContext.getApplication());
                if (!isStartFromWIFI)
                    isStartFromCell = Utility.isCellOk(AppContext.getApplication());
            }

            @Override
            public void downloadProgress(int currentSize, int fileSize) {
                Log.d("download---->", "downloadProgress");
                endTime=System.currentTimeMillis();
                // secTime is the time since startTime, the start of the current window. startTime
                // only moves once more than 1000 ms have passed.
                secTime=endTime-startTime;
                if(endTime-startTime>1000){
                    startTime = endTime;
                    updateDownloadSize=currentSize-startDownloadSize;
                    startDownloadSize=currentSize;
                }
                if(secTime>1000){
                    // Bytes from the last window are scaled to bytes per second using integer
                    // math. For example, 500000 bytes over secTime 1200 gives 500000*1000/1200,
                    // which is 416666.
                    secDownloadSize=updateDownloadSize*1000/secTime;
                    secTime=0;
                }

                if(downloadBeanVideoMap.containsKey(videoId)&&downloadBeanVideoMap.get(videoId)!=null){
                    downloadBeanVideoMap.get(videoId).setProgress(currentSize);
                    downloadBeanVideoMap.get(videoId).setState(HttpDownloadTool.Download_State.Downloading);
                    // Position takes the byte count of the last closed window as an int. Until the
                    // first window closes it stays unchanged.
                    if(updateDownloadSize>0){
                        downloadBeanVideoMap.get(videoId).setPosition((int)updateDownloadSize);
                    }


                    currentDownloadTask=downloadBeanVideoMap.get(videoId);
                }
                // The speed is cast to int and is 0 until the first window has closed.
                EventBus.getDefault().post(new DownloadProgressEvent(videoId, videoModel.getDownloadUrl(), fileSize, currentSize,(int)secDownloadSize));

            }

            @Override
            public void downloadEnd(int fileSize) {
                Log.d("download---->", "downloadEnd");
                VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
                String definitionCode = AppPreferences.getInstance(AppContext.getApplication()).getVideoSource();
                if (info != null) {
                    // If an earlier file exists at another path it is deleted before the path is
                    // replaced, so two copies are not left on disk.
                    if (info.isExist() && !info.getVideo_local_path().equals(task.getFilePath())) {
                        info.deleteDownloadFile();
                    }
                    info.setVideo_local_path(task.getFilePath());
                    info.setVideo_file_szie(fileSize);
                    info.setVideo_download_size(fileSize);
                    info.setIs_finished(true);
                    info.setIs_auto(false);
                    info.setReportType("download:" + playInfo.getCdn_type());
                    info.setSource(0);
                    info.setDownloaded(true);
                    info.setUpdateTime(System.currentTimeMillis());
                    info.setDefinition(definitionCode);
                    info.setDefinition_name(PlayerRequestManager.getPlayQuality(playInfo));
                    info.setDefinitionQualityName(PlayerRequestManager.getPlayQualityName(playInfo));
                    // A failed database write is swallowed, and the album update, cleanup and
                    // completion event still run.
                    try {
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(info);
                    } catch (Exception e) {

                    }
                } else {
                    info = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(videoModel);
                    info.setVideo_local_path(task.getFilePath());

                    info.setVideo_file_szie(fileSize);
                    info.setVideo_download_size(fileSize);
                    info.setIs_finished(true);
                    info.setIs_auto(false);
                    info.setReportType("download:" + playInfo.getCdn_type());
                    info.setSource(0);
                    info.setDownloaded(true);
                    info.setUpdateTime(System.currentTimeMillis());
                    info.setDefinition(definitionCode);
                    info.setDefinition_name(PlayerRequestManager.getPlayQuality(playInfo));
                    info.setDefinitionQualityName(PlayerRequestManager.getPlayQualityName(playInfo));
                    try {
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(info);
                    } catch (Exception e) {

                    }

                }
                //下载视频目录
                updateAlbum(info, null, true);

                removeVideoRecordOnDownloadFinished(videoId);

                // Cleanup of the bean, task entry and currentDownloadTask runs only while the bean
                // is still mapped. If removeTaskById already dropped it, those fields stay as they
                // were.
                if(downloadBeanVideoMap.containsKey(videoId)&&downloadBeanVideoMap.get(videoId)!=null) {
                    downloadBeanVideoMap.get(videoId).setProgress(fileSize);
                    downloadBeanVideoMap.get(videoId).setState(HttpDownloadTool.Download_State.Done);
                    currentDownloadTask=null;
                    downloadBeanVideoMap.remove(videoId);
                    downloadTaskMap.remove(videoId);
                }
                errorTaskMap.remove(videoId);

                LocalTrackUtil.trackEvent("download", "video", "complete");

                EventBus.getDefault().post(new DownloadProgressEvent(videoId, videoModel.getDownloadUrl(), fileSize, fileSize, 0));

                StorageUtils.clearMediaCacheThread();
            }

            @Override
            public void downloadError(int mCurrentSize) {
                Log.d("download---->", "downloadError");

                errorTaskMap.put(videoId, System.currentTimeMillis());
                removeVideoRecordOnDownloadFinished(videoId);
                if(downloadBeanVideoMap.containsKey(videoId)&&downloadBeanVideoMap.get(videoId)!=null) {
                    downloadBeanVideoMap.get(videoId).setState(HttpDownloadTool.Download_State.Error);
                    DownloadQueue.getDefault().removeTaskByUrl(downloadBeanVideoMap.get(videoId).getUrl());
                    currentDownloadTask=downloadBeanVideoMap.get(videoId);
                }
                if (isStartFromWIFI) {
                    EventBus.getDefault().post(new NetworkStateEvent(0));
                } else if (isStartFromCell) {
                    EventBus.getDefault().post(new NetworkStateEvent(1));
                }
                // The bytes received so far are sent as both total and current, with speed -1
                // marking an error.
                EventBus.getDefault().post(new DownloadProgressEvent(videoId, videoModel.getDownloadUrl(), mCurrentSize, mCurrentSize, -1));
            }

        });
        return task;
    }

    /**
     * Every call replaces the audio bean with a fresh one that holds only the type and id. The
     * listener never writes progress or state into it, so it only shows that a download is
     * outstanding.
     */
    public static DownloadTask downloadAudio(final AudioModel audioModel, final String fromPageType) {
        final DownloadTask task = DownloadTask.createAudioTask(audioModel);
        final String url = audioModel.getResource();
        final int audioId = audioModel.getId();

        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setSourceType(DownloadBean.SourceType.AUDIO);
        downloadBean.setId(audioId);
        downloadBeanAudioMap.put(audioId, downloadBean);

        task.setDownloadListener(new DownloadTask.DownloadListener2() {
            private boolean isStartFromWIFI, isStartFromCell; //下载开始时是否在wifi状态，是否在移动网络状态

            @Override
            public void downloadStart(int fileSize) {
                EventBus.getDefault().post(new DownloadProgressEvent2(url, audioId, fileSize, 0, 0));
                LocalTrackUtil.trackEvent("download", "audio", "start");
                // The assignment inside the condition stores the Wi-Fi state and also decides
                // whether cellular is checked.
                if (!(isStartFromWIFI = Utility.isWifiOk(AppContext.getApplication()))) {
                    isStartFromCell = Utility.isCellOk(AppContext.getApplication());
                }
            }

            @Override
            public void downloadProgress(int currentSize, int fileSize) {
                EventBus.getDefault().post(new DownloadProgressEvent2(url, audioId, fileSize, currentSize, 0));
            }

            @Override
            public void downloadEnd(int fileSize) {
                // An existing record is marked is_auto true while a newly created one gets false.
                // Both get source 0, and a playlist id only when the model has playlists.
                AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audioId);
                if (info != null) {
                    info.setAudio_local_path(task.getFilePath());
                    info.setAudio_file_szie(fileSize);
                    info.setAudio_download_size(fileSize);
                    info.setIs_finished(true);
                    info.setIs_auto(true);
                    info.setUpdateTime(System.currentTimeMillis());
                    info.setDownloadTime(System.currentTimeMillis());
                    if (audioModel != null && audioModel.getPlaylists() != null) {
                        info.setPlayListId(audioModel.getPlaylists().getId());
                    }
                    info.setSource(0);
                    try {
                        LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(info);
                    } catch (Exception e) {

                    }

                } else {
                    info = AudioDownloadInfo.createAudioDownloadInfo(audioModel);
                    info.setAudio_local_path(task.getFilePath());
                    info.setAudio_file_szie(fileSize);
                    info.setAudio_download_size(fileSize);
                    info.setIs_finished(true);
                    info.setIs_auto(false);
                    info.setUpdateTime(System.currentTimeMillis());
                    info.setDownloadTime(System.currentTimeMillis());

                    if (audioModel != null && audioModel.getPlaylists() != null) {
                        info.setPlayListId(audioModel.getPlaylists().getId());
                    }

                    info.setSource(0);

                    try {
                        LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(info);
                    } catch (Exception e) {

                    }
                }


                // Unlike the video path, this cleanup runs with no check on whether the bean is
                // still present.
                removeAudioRecordOnDownloadFinished(audioId);
                downloadBeanAudioMap.remove(audioId);
                LocalTrackUtil.trackEvent("download", "audio", "complete");
                EventBus.getDefault().post(new DownloadProgressEvent2(url, audioId, fileSize, fileSize, 0));

                StorageUtils.clearMediaCacheThread();
            }

            @Override
            public void downloadError(int mCurrentSize) {
                Log.d("download---->", "downloaderror");

                if (isStartFromWIFI) {
                    EventBus.getDefault().post(new NetworkStateEvent(0));
                } else if (isStartFromCell) {
                    EventBus.getDefault().post(new NetworkStateEvent(1));
                }
                EventBus.getDefault().post(new DownloadProgressEvent2(url, audioId, mCurrentSize, mCurrentSize, -1));
            }

        });
        return task;
    }

    public static void addVideoRecord(int id) {
        mDownloadVideoIds.add(id);
    }

    public static void addAudioRecord(int id) {
        mDownloadAudioIds.add(id);
    }

    public static boolean containsVideoRecord(int id) {
        return mDownloadVideoIds.contains(id);
    }


    public static boolean containsAudioRecord(int id) {
        return mDownloadAudioIds.contains(id);
    }

    /**
     * Integer.valueOf makes this call List.remove(Object), which removes a value. With an int it
     * would call remove(int) and treat the id as an index.
     */
    public static void removeVideoRecordOnDownloadFinished(int id) {
        if (mDownloadVideoIds.contains(id)) {
            mDownloadVideoIds.remove(Integer.valueOf(id));
        }
    }

    public static void removeAudioRecordOnDownloadFinished(int id) {
        Log.d("download---->", "移除"+id);
        if (mDownloadAudioIds.contains(id)) {
            mDownloadAudioIds.remove(Integer.valueOf(id));
        }
    }

    /**
     * With an album given, the cache, watch history and AlbumUpdateEvent are handled at once.
     * Otherwise the album is fetched first and the same three steps run only if the result has
     * data. The subscription is disposed after the first result or an error, and onSubscribe runs
     * first, so the Disposable is already set by then.
     */
    public static void updateAlbum(VideoDownloadInfo downloadInfo, Album album, final boolean isDownloadByHand) {
        if (album != null) {
            CacheHelper.saveAndUpdateSelf(downloadInfo, album, isDownloadByHand);
            AlbumWatchHistory.createByAlbum(album).saveAndUpdateSelf(AppContext.getApplication(), downloadInfo, isDownloadByHand);
            EventBus.getDefault().post(new AlbumUpdateEvent(downloadInfo.getId()));
        } else {
            ApiRequestCommonHelper.INSTANCE.getAlbumById(downloadInfo.getId())
                    .subscribe(new Observer<ApiRequestCommonHelper.ApiRequestResult<Album>>() {
                        private Disposable disposableGetAlbumById = null;

                        @Override
                        public void onError(Throwable e) {
                           if(disposableGetAlbumById!=null){
                               disposableGetAlbumById.dispose();
                           }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposableGetAlbumById = d;
                        }

                        @Override
                        public void onNext(ApiRequestCommonHelper.ApiRequestResult<Album> result) {

                            Album album = result.getData();
                            if (album != null) {
                                CacheHelper.saveAndUpdateSelf(downloadInfo, album, isDownloadByHand);
                                AlbumWatchHistory.createByAlbum(album).saveAndUpdateSelf(AppContext.getApplication(), downloadInfo, isDownloadByHand);
                                EventBus.getDefault().post(new AlbumUpdateEvent(downloadInfo.getId()));
                            }
                            if (disposableGetAlbumById != null) {
                                disposableGetAlbumById.dispose();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                    });
        }
    }

    /**
     * Copies the current video beans into a new list; audio beans are not included, and the order
     * follows the HashMap.
     */
    public static List<DownloadBean> getDownloadBeans(){
        List<DownloadBean>  beans=new ArrayList<>();
        for(Map.Entry<Integer,DownloadBean> entry:downloadBeanVideoMap.entrySet()){
            beans.add(entry.getValue());
        }
        return beans;
    }

    /**
     * May be null, or may point to a bean whose state is Error.
     */
    public static DownloadBean getCurrentDownloadTask() {
        return currentDownloadTask;
    }


    /**
     * Removes the video bean and id record, then cancels and dequeues the task if one was stored.
     * Audio state is untouched, and no progress event is posted.
     */
    public static void removeTaskById(int id){
        getDownloadBeanVideoMap().remove(id);
        removeVideoRecordOnDownloadFinished(id);
        DownloadTask task=getDownloadTaskMap().get(id);
        if(task!=null){
            task.cancel();
            DownloadQueue.getDefault().removeTask(task);
            getDownloadTaskMap().remove(id);
        }

    }

    public static Map<Integer, DownloadTask> getDownloadTaskMap() {
        return downloadTaskMap;
    }
      //下载状态为失败，并且没有完成下载
    public static boolean  isPauseVideo(int videoId){
        //暂停判断   （下载失败，但是还没下载完成)
        List<DownloadBean> list=getDownloadBeans();
        // Returns true only for a video bean with this id that is in Error and has progress below
        // its total. A bean whose total stayed 0 because downloadStart never ran cannot match.
        for(DownloadBean bean:list){

            if(bean.getId()==videoId){
                if(bean.getSourceType()== DownloadBean.SourceType.VIDEO){
                if(bean.getState()== HttpDownloadTool.Download_State.Error&&bean.getProgress()<bean.getTotalSize()){
                          return true;
                       }
                }
            }
        }
        return  false;
    }


    /**
     * Any audio bean with this id counts, whatever its state, so an audio still downloading also
     * returns true.
     */
    public static boolean  isPauseAudio(int videoId){
        //音频任务仍在记录中即视为暂停
        Map<Integer, DownloadBean> map= downloadBeanAudioMap;
        for(DownloadBean bean:map.values()){
            if(bean.getId()==videoId){
               return true;
            }
        }
        return  false;
    }
    /**
     * Queues a bare URL task whose listener ignores every callback. No bean, record or event is
     * created. Any Throwable from creating or queueing the task is swallowed, so the caller gets
     * no sign of failure.
     */
    public static void downloadVideo(String url){
        try{
            DownloadTask task=DownloadTask.createUrlTask(url);
            task.setDownloadListener(new DownloadTask.DownloadListener2() {
                @Override
                public void downloadStart(int fileSize) {

                }

                @Override
                public void downloadProgress(int currentSize, int fileSize) {

                }

                @Override
                public void downloadEnd(int fileSize) {

                }

                @Override
                public void downloadError(int i) {

                }
            });
            DownloadQueue.getDefault().addTask(task);
        }catch (Throwable throwable){

        }
    }

}
