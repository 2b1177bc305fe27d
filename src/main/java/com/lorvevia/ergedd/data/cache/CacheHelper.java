/*
 * Static helpers that read and write the app's local database through LocalDatabaseHelper DAOs
 * (albums, album watch history, audio history, downloaded audios and videos, stored pre-info) and
 * turn rows into the view models the UI uses. saveAndUpdateSelf writes album rows, keeping a
 * comma-separated related-video id list, a last video and an updateTime; the history and download
 * listings read those rows back newest first and follow the related ids to download records.
 * Several readers also check that a download's local file still exists before reporting it. Most
 * methods swallow exceptions and return null or an empty list, but getCacheVideos and
 * getCacheAudios have no catch.
 */
package com.lorvevia.ergedd.data.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtra;
import com.lorvevia.ergedd.data.AlbumWatchHistory;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.video.PreDbInfo;
import com.lorvevia.ergedd.data.video.PreInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.util.Log;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheHelper {

    /**
     * Reads the watch-history row keyed by album id and converts its last video through
     * getVideoByWatchHistory; a missing row, a missing last video or any exception gives null.
     */
    public static VideoModel getLastWatchVideoByAlbumId(int albumId) {
        try {
            AlbumWatchHistory history = LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO().queryForId(albumId);
            if (history != null && history.getLast_Video() != null) {
                return getVideoByWatchHistory(history.getLast_Video());
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the album table rather than the watch-history table and returns the last video's view
     * model directly, so download_type is not adjusted here as it is in getVideoByWatchHistory.
     */
    public static VideoModel getLastVideoByAlbumId(int albumId) {
        try {
            Album model = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(albumId);
            if (model != null && model.getLast_Video() != null) {
                return model.getLast_Video().getViewModel();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Keyed by the same id as the audio history table; the last audio is only checked for null,
     * and the returned model comes from the playlist's getmModel cast to AudioModel.
     */
    public static AudioModel getLastListenAudioByAlbumId(int albumId) {
        try {
            AudioPlaylistModel playlist = LocalDatabaseHelper.getHelper().getAudioHistoryDAO().queryForId(albumId);
            if (playlist != null && playlist.getLast_audio() != null) {
                return (AudioModel) playlist.getmModel(AudioModel.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Derives download_type from the record's source: source 2 gives 2, any other source gives 1,
     * so source 0 and source 1 both map to 1. A null downloadInfo throws here because nothing is
     * caught.
     */
    public static VideoModel getVideoByWatchHistory(VideoDownloadInfo downloadInfo) {
        VideoModel videoModel = downloadInfo.getViewModel();
        videoModel.setDownload_type(downloadInfo.getSource() == 2 ? 2 : 1);
        return videoModel;
    }

    /**
     * Looks up downloaded-audio rows matching this audio id with is_finished true and uses only
     * the first match; it returns that row only when its local path is non-empty and the file is
     * on disk.
     */
    public static AudioDownloadInfo getDownloadInfo(AudioModel audioModel) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        Map<String, Object> param = new HashMap<>();
        param.put("id", audioModel.getId());
        param.put("is_finished", true);
        try {
            List<AudioDownloadInfo> finishedDownloads = helper.getDownloadAudiosDAO().queryForFieldValues(param);
            if (finishedDownloads != null && finishedDownloads.size() > 0) {
                AudioDownloadInfo audioDownloadInfo = finishedDownloads.get(0);
                if (audioDownloadInfo != null) {
                    // A finished row with no recorded path is treated as not downloaded; only the
                    // in-memory object is flagged, since this method issues no DAO update.
                    if (TextUtils.isEmpty(audioDownloadInfo.getAudio_local_path())) {
                        audioDownloadInfo.setIs_finished(false);
                        return null;
                    }
                    File file = new File(audioDownloadInfo.getAudio_local_path());
                    // The file was removed from disk after download, so the returned state is
                    // cleared in memory and the caller gets null as if nothing were downloaded.
                    if (!file.exists()) {
                        audioDownloadInfo.setIs_finished(false);
                        audioDownloadInfo.setAudio_local_path("");
                        return null;
                    }
                }
                return audioDownloadInfo;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Loads the stored PreDbInfo by id and parses its preDetail JSON with Gson into a PreInfo; a
     * missing row, an empty string or JSON that fails to parse all end in null, because parse
     * errors are caught.
     */
    public static PreInfo updateVideoModelPreInfo(int id) {
        PreDbInfo preDbInfo = null;
        try {
            preDbInfo = LocalDatabaseHelper.getHelper().getPreDbInfoDao().queryForId(id);
            if (preDbInfo != null) {
                String preDetail = preDbInfo.getPreDetail();
                if (!TextUtils.isEmpty(preDetail)) {
                    return new Gson().fromJson(preDetail, PreInfo.class);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Takes at most size album rows, newest updateTime first, then drops albums without a last
     * video, so the result can be shorter than size; for example, size 10 with 3 albums lacking a
     * last video yields 7 entries.
     */
    public static List<AlbumExtra> getLocalAlbumHistoryDataAndExtra(Long size) {
        List<AlbumExtra> result = new ArrayList<>();
        try {
            List<Album> list;
            list = LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .limit(size)
                    .query();
            for (Album albumModel : list) {
                if (albumModel.getLast_Video() != null) {
                    AlbumExtra albumExtra = new AlbumExtra();
                    albumExtra.setmAlbum(albumModel);
                    result.add(albumExtra);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Same as the sized overload but scans every album row; entries carry only the album, with no
     * downloaded or cached videos attached.
     */
    public static List<AlbumExtra> getLocalAlbumHistoryDataAndExtra() {
        List<AlbumExtra> result = new ArrayList<>();
        try {
            List<Album> list;
            list = LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .query();
            for (Album albumModel : list) {
                if (albumModel.getLast_Video() != null) {
                    AlbumExtra albumExtra = new AlbumExtra();
                    albumExtra.setmAlbum(albumModel);
                    result.add(albumExtra);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Looks at the 20 most recently updated albums and returns as soon as two qualify (last video
     * present and its source not 2). For example, if rows 1 and 3 qualify, the loop stops after
     * row 3 and row 4 onward is never examined.
     */
    public static List<Album> getHomeLocalAlbumHistoryData() {
        List<Album> result = new ArrayList<>();
        try {
            List<Album> list;
            list = LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .offset(0L)
                    .limit(20L)
                    .query();
            for (Album albumModel : list) {
                if (albumModel.getLast_Video() != null) {
                    if (albumModel.getLast_Video().getSource() != 2) {
                        result.add(albumModel);
                        Log.e("getRecommendDatas", "name : " + albumModel.getLast_Video().getName() + " ; isAuto : " + albumModel.getLast_Video().isIs_auto());
                    }
                    // The count check sits inside the last-video branch, so albums without a last
                    // video never trigger the early return.
                    if (result.size() >= (2)) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Scans all albums newest first and keeps only those whose last video exists, has a source
     * other than 2 and is flagged is_auto.
     */
    public static List<Album> getLocalAlbumHistoryData() {
        List<Album> result = new ArrayList<>();
        try {
            List<Album> list;
            list = LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .query();
            for (Album albumModel : list) {
                if (albumModel.getLast_Video() != null) {
                    if (albumModel.getLast_Video().getSource() != 2) {
                        if (albumModel.getLast_Video().isIs_auto()) {
                            result.add(albumModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * When all is true the limit is ignored; when false, at most limit rows are returned, newest
     * updateTime first. On any failure the empty list created above is returned, because the
     * assignment only happens if the query completes.
     */
    public static List<AudioPlaylistModel> getLocalAudioAlbum(boolean all,long limit) {
        List<AudioPlaylistModel> list= new ArrayList<>();
        try {
            list = all ? LocalDatabaseHelper.getHelper().getAudioHistoryDAO()
                            .queryBuilder()
                            .orderBy("updateTime", false)
                            .query() :
                    LocalDatabaseHelper.getHelper().getAudioHistoryDAO()
                            .queryBuilder()
                            .orderBy("updateTime", false)
                            .limit(limit)
                            .query();
        } catch (Throwable ignored) {
        }
        return list;
    }

    /**
     * Turns every audio history row into its stored AudioModel and links it back to its playlist
     * by setting both the playlist id and the playlist object; rows with no model are skipped.
     */
    public static List<AudioModel> getLocalAudioAlbum() {
        List<AudioModel> result = new ArrayList<>();
        try {
            List<AudioPlaylistModel> list = getLocalAudioAlbum(true, 0);
            if (list != null && !list.isEmpty()) {
                for (AudioPlaylistModel playlistModel : list) {
                    if (playlistModel != null) {
                        AudioModel audioModel = (AudioModel) playlistModel.getmModel(AudioModel.class);
                        if (audioModel != null) {
                            audioModel.setPlaylistId(playlistModel.getId());
                            audioModel.setPlaylists(playlistModel);
                            result.add(audioModel);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Unlike the other readers this returns null, not an empty list, when the query fails, so
     * callers must check for null.
     */
    public static List<VideoModel> getVideoCollection() {
        List<VideoModel> videoModels = null;
        try {
            videoModels = LocalDatabaseHelper.getHelper().getVideoDao().queryForAll();
        } catch (Exception ignored) {
        }
        return videoModels;
    }

    /**
     * Builds the downloaded-videos view per album: for each album (newest first) it follows the
     * related-video ids, keeps records that are really downloaded, not shielded and whose file
     * exists, and sums their file sizes. An album appears only if at least one video survives; for
     * example, files of 10 MB and 5 MB give a totalSize of 15 MB.
     */
    public static List<AlbumExtra> getLocalAlbumDownloadData() {
        List<AlbumExtra> result = new ArrayList<>();
        try {
            List<Album> list = LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .query();
            for (Album albumModel : list) {
                ArrayList<VideoDownloadInfo> relatedVideos = getRelatedVideosList(albumModel);
                long totalSize = 0;
                if (relatedVideos != null && relatedVideos.size() > 0) {
                    AlbumExtra extra = new AlbumExtra();
                    for (VideoDownloadInfo downloadInfo : relatedVideos) {
                        if (downloadInfo != null && downloadInfo.isRealDownloaded() && !ShieldManager.sharedInstance().isVideoShielded(downloadInfo.getId())) {
                            File file = new File(downloadInfo.getVideo_local_path());
                            if (file.exists()) {
                                VideoModel relatedVideo = downloadInfo.getViewModel();
                                // Each video carries its own file size while the running total
                                // feeds the album-level totalSize set below.
                                relatedVideo.setTotalSize(file.length());
                                totalSize += file.length();
                                extra.getmHasDownloadVideos().add(relatedVideo);
                            }
                        }
                    }
                    if (extra.getmHasDownloadVideos().size() > 0) {
                        extra.setmAlbum(albumModel);
                        extra.setTotalSize(totalSize);
                        result.add(extra);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Starts from the history albums and attaches each finished download whose file exists to the
     * album with the same id as the video's album. A query failure or an empty download table
     * returns the history list with nothing attached.
     */
    public static List<AlbumExtra> getLocalAlbumHistoryCacheVideos() {
        List<AlbumExtra> result = getLocalAlbumHistoryDataAndExtra();
        if (result.isEmpty()) {
            return result;
        }
        List<VideoDownloadInfo> download_video_list = null;
        try {
            download_video_list = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                    .queryBuilder().orderBy("updateTime", false)
                    .query();
        } catch (SQLException ignored) {
        }
        if (download_video_list == null || download_video_list.isEmpty()) {
            return result;
        }
        for (VideoDownloadInfo videoDownloadInfo : download_video_list) {
            if (videoDownloadInfo.is_finished() && videoDownloadInfo.isExist()) {
                for (AlbumExtra albumExtra : result) {
                    // The view model is rebuilt on each album comparison; the break stops at the
                    // first matching album, so each download is attached at most once.
                    VideoModel videoModel = videoDownloadInfo.getViewModel();
                    if (albumExtra.getmAlbum() != null && videoModel.getAlbums() != null && albumExtra.getmAlbum().getId() == videoModel.getAlbums().getId()) {
                        albumExtra.getHasCachedVideos().add(videoModel);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Every album row, newest updateTime first; an empty list on failure.
     */
    public static List<Album> getLocalAlbumAllData() {
        List<Album> result = new ArrayList<>();
        try {
            result.addAll(LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .query());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Queries each related id separately so one failing lookup is skipped without dropping the
     * others. Each record found is also written back with createOrUpdate before being returned, so
     * calling this performs database writes.
     */
    public static ArrayList<VideoDownloadInfo> getRelatedVideosList(Album album) {
        ArrayList<VideoDownloadInfo> relatedVideos = new ArrayList<>();
        List<Integer> list = album.getRelatedVideoIds();
        for (Integer id : list) {
            try {
                VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
                if (info != null) {
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(info);
                    relatedVideos.add(info);
                }
            } catch (Exception e) {
            }
        }
        return relatedVideos;
    }

    /**
     * 视频下载存库方法
     *
     * @param downloadInfo 下载对象
     * @param albumModel   专辑对象
     */
    public static void saveAndUpdateSelf(VideoDownloadInfo downloadInfo, Album albumModel, boolean isUpdate) {
        try {
            // Reads the stored copy of the album so that its existing related-video list is
            // extended rather than replaced by the caller's object.
            Album tempAlbumModel = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(albumModel.getId());
            // Only finished, non-auto downloads are recorded in the related-video list; auto or
            // unfinished ones leave it untouched.
            if (downloadInfo.is_finished() && !downloadInfo.isIs_auto()) {
                if (tempAlbumModel != null) {
                    if (!TextUtils.isEmpty(tempAlbumModel.getRelatedVideos())) {
                        // related videos are stored as a comma-separated id list
                        int duplicateIndex = ("," + tempAlbumModel.getRelatedVideos() + ",").indexOf("," + downloadInfo.getId() + ",");
                        if (duplicateIndex < 0) {
                            tempAlbumModel.setRelatedVideos(tempAlbumModel.getRelatedVideos() + "," + downloadInfo.getId());
                        } else {
                            tempAlbumModel.setRelatedVideos(tempAlbumModel.getRelatedVideos());
                        }
                    } else {
                        tempAlbumModel.setRelatedVideos(downloadInfo.getId() + "");
                    }

                } else {
                    // No stored row exists yet, so the caller's album becomes the row to save and
                    // starts its related list with just this id.
                    tempAlbumModel = albumModel;
                    tempAlbumModel.setRelatedVideos(downloadInfo.getId() + "");
                }
            }
            // When a stored row exists it is saved instead of the caller's object, keeping its
            // stored fields, but the video count is taken from the caller's album.
            if (tempAlbumModel != null) {
                tempAlbumModel.setVideo_count(albumModel.getVideo_count());
                albumModel = tempAlbumModel;
            }
            // The last video is replaced for auto downloads or when isUpdate is false; a non-auto
            // update keeps the previously stored last video.
            if (downloadInfo.isIs_auto() || !isUpdate) {
                albumModel.setLast_Video(downloadInfo);
            }
            // Refreshing updateTime moves this album to the front of every updateTime-ordered
            // listing above.
            albumModel.setUpdateTime(System.currentTimeMillis());
            LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(albumModel);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns download records that are not really downloaded. Nothing is caught here, so query
     * failures reach the caller.
     */
    public static List<VideoDownloadInfo> getCacheVideos() {
        List<VideoDownloadInfo> download_video_list = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForAll();
        List<VideoDownloadInfo> download_cache_video_list = new ArrayList<>();

        for (int i = 0; i < download_video_list.size(); i++) {
            VideoDownloadInfo video = download_video_list.get(i);
            if (!video.isRealDownloaded()) download_cache_video_list.add(video);
        }

        return download_cache_video_list;
    }

    /**
     * 获取缓存音频
     */
    public static List<AudioDownloadInfo> getCacheAudios() {
        // Keeps rows with a nonzero source that are finished and whose file exists; nothing is
        // caught, so query failures propagate.
        List<AudioDownloadInfo> download_audio_list = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForAll();
        List<AudioDownloadInfo> download_cache_audio_list = new ArrayList<>();

        for (int i = 0; i < download_audio_list.size(); i++) {
            AudioDownloadInfo audio = download_audio_list.get(i);
            if (audio.getSource() != 0 && audio.is_finished() && audio.isExist()) {
                download_cache_audio_list.add(audio);
            }
        }

        return download_cache_audio_list;
    }

    /**
     * 获取已缓存的音频数据
     */
    public static List<AudioModel> getLocalAudioData() {
        // Keeps only is_auto rows, newest updateTime first; an empty list is returned when the
        // query fails or finds nothing.
        List<AudioDownloadInfo> download_audio_list = null;
        try {
            download_audio_list = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryBuilder()
                    .orderBy("updateTime", false)
                    .query();
        } catch (Exception e) {
        }
        List<AudioModel> download_cache_audio_list = new ArrayList<>();
        if (download_audio_list != null && !download_audio_list.isEmpty()) {
            for (int i = 0; i < download_audio_list.size(); i++) {
                AudioDownloadInfo info = download_audio_list.get(i);
                if (info.isIs_auto()) {
                    download_cache_audio_list.add(info.getAudioModel());
                }
            }
        }
        return download_cache_audio_list;
    }

    /**
     * Lists source-0 audios that are finished and present, ordered by downloadTime newest first,
     * with each model's totalSize set from its file length. The single & evaluates isExist() even
     * when the row is unfinished; the explicit file check then drops rows whose file is gone.
     */
    public static List<AudioModel> getLocalAudioDownloadData() {
        List<AudioDownloadInfo> download_audio_list = null;
        try {
            download_audio_list = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryBuilder()
                    .orderBy("downloadTime", false)
                    .query();
        } catch (Exception e) {
        }
        List<AudioModel> result = new ArrayList<>();
        if (download_audio_list != null && !download_audio_list.isEmpty()) {
            for (AudioDownloadInfo audioDownloadInfo : download_audio_list) {
                if (audioDownloadInfo.is_finished() & audioDownloadInfo.isExist() && audioDownloadInfo.getSource() == 0) {
                    AudioModel audioModel = audioDownloadInfo.getAudioModel();
                    File file = new File(audioDownloadInfo.getAudio_local_path());
                    if (file.exists()) {
                        audioModel.setTotalSize(file.length());
                        result.add(audioModel);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Includes every downloaded-audio row whose source is not 2, with no check on whether it
     * finished or whether its file exists.
     */
    public static List<AudioModel> getLocalAudioAllData() {
        List<AudioDownloadInfo> download_audio_list = null;
        try {
            download_audio_list = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryBuilder()
                    .orderBy("updateTime", false)
                    .query();
        } catch (Exception e) {
        }
        List<AudioModel> result = new ArrayList<>();
        if (download_audio_list != null && !download_audio_list.isEmpty()) {
            for (AudioDownloadInfo audioDownloadInfo : download_audio_list) {
                if (audioDownloadInfo.getSource() != 2) {
                    AudioModel audioModel = audioDownloadInfo.getAudioModel();
                    result.add(audioModel);
                }
            }
        }
        return result;
    }

    /**
     * 获取已缓存的视频数据
     */
    public static List<VideoModel> getLocalVideoData() {
        // Video counterpart of the audio listing above: all download rows with a source other than
        // 2, newest updateTime first, with no check on finish state or file presence.
        List<VideoDownloadInfo> download_video_list = null;
        try {
            download_video_list = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder()
                    .orderBy("updateTime", false)
                    .query();
        } catch (Exception e) {

        }
        List<VideoModel> download_cache_video_list = new ArrayList<>();
        if (download_video_list != null && !download_video_list.isEmpty()) {
            for (int i = 0; i < download_video_list.size(); i++) {
                VideoDownloadInfo info = download_video_list.get(i);
                if (info.getSource() != 2) {
                    download_cache_video_list.add(info.getViewModel());
                }
            }
        }

        return download_cache_video_list;
    }
}
