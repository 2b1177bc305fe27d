/*
 * Removes downloaded and cached media and viewing history from the local ORMLite database and from
 * disk, then announces the change with an EventBus DataChangedEvent. Video removal follows the
 * same three steps in order: deleteLocalVideoFile erases the finished file named in the download
 * record, the download row is deleted by id, and FileUtil.removePreFile is called with the same
 * id. Audio removal checks two fields on AudioDownloadInfo, the auto flag and the source value,
 * and a record that the other field still claims is updated rather than deleted. Most public
 * methods queue their work on ThreadExecutor's pool and return at once, while the cache,
 * album-extra and history methods run on the caller's thread.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtra;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.DataChangedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static synchronized, so they all share the class lock, including the private
 * deleteLocalVideoFile called from pool threads.
 */
public class DeleteUtil {

    /**
     * Queues the deletion and returns at once; the class lock is held only while the task is
     * handed to the pool, not while it runs. relatedVideos is a comma-separated id list, so
     * "12,15" deletes videos 12 and 15 (file, download row, pre-file) before the album row itself.
     */
    public static synchronized void deleteAlbums(final List<Album> albumList) {

        ThreadExecutor.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Album model : albumList) {
                        String related_videos = model.getRelatedVideos();
                        // An album whose related-video string is empty is skipped entirely, so its
                        // own row is not deleted here.
                        if (!TextUtils.isEmpty(model.getRelatedVideos())) {
                            String[] ids = related_videos.split(",");
                            for (String id : ids) {
                                // A non-numeric token throws NumberFormatException, which ends the
                                // whole task in the empty catch: later albums are left as they are
                                // and no DataChangedEvent is posted.
                                int videoId = Integer.parseInt(id);
                                // The file goes first because deleteLocalVideoFile finds its path
                                // through the download row deleted on the next line.
                                deleteLocalVideoFile(videoId);
                                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoId);
                                FileUtil.removePreFile(videoId);
                            }
                            LocalDatabaseHelper.getHelper().getAlbumDAO().delete(model);
                        }
                    }
                    // Posted once after the whole list, so listeners refresh once per call rather
                    // than once per album.
                    EventBus.getDefault().post(new DataChangedEvent());
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The album lookup runs on the caller's thread; deleteAlbums is reached only when the id
     * exists.
     */
    public static synchronized void deleteAllCacheVideos(int albumId) {
        Album album = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(albumId);
        List<Album> list = new ArrayList<>();
        list.add(album);
        if (album != null) deleteAlbums(list);
    }

    /**
     * Deletes rows from the audio history table by playlist id; unlike the other audio methods,
     * nothing is posted on EventBus afterwards.
     */
    public static synchronized void deleteAudioAlbumHistory(final List<AudioModel> audios) {
        ThreadExecutor.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (audios == null) return;
                    for (AudioModel model : audios) {
                        for (AudioModel n : audios) {
                            if (n != null) {
                                // The id comes from the attached playlist object when that has a
                                // non-zero id, otherwise from the model's own playlistId; a
                                // playlist object with id 0 and playlistId 7 deletes history row
                                // 7.
                                int id = (n.getPlaylists() != null ? n.getPlaylists().getId() : 0);
                                id = id != 0 ? id : n.getPlaylistId();
                                DeleteBuilder<AudioPlaylistModel, Integer> deleteBuilder = LocalDatabaseHelper.getHelper().getAudioHistoryDAO().deleteBuilder();
                                deleteBuilder.where().eq("id", id);
                                deleteBuilder.delete();
                            }
                        }
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * Removes every downloaded audio of one playlist: each row matched on the playListId column
     * has its file removed by deleteFile, then its row deleted by id.
     */
    public static synchronized void deleteAudiosByPlayListId(final int playListId) {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                List<AudioDownloadInfo> list;
                list = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForEq("playListId", playListId);
                // An empty result deletes nothing but still posts the event.
                for (int i = 0; i < list.size(); i++) {
                    AudioDownloadInfo model = list.get(i);
                    model.deleteFile();
                    LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(model.getId());
                }
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (Exception ex) {
            }
        });
    }

    /**
     * Removes audios from the download list, with the file deleted only for finished downloads.
     */
    public static synchronized void deleteAudiosDownload(final List<AudioModel> audioModels) {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                for (AudioModel model : audioModels) {
                    AudioDownloadInfo downloadVideo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(model.getId());
                    if (downloadVideo != null) {
                        // An auto-flagged record survives with source set to 1;
                        // deleteAudiosHistory later treats any non-zero source as removable and
                        // deletes the row and file.
                        if (downloadVideo.isIs_auto()) {
                            downloadVideo.setSource(1);
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadVideo);
                        } else {
                            // Only finished downloads have their file looked up; an unfinished one
                            // only loses its row.
                            if (downloadVideo.is_finished()) {
                                String audio_local_path = downloadVideo.getAudio_local_path();
                                if (!TextUtils.isEmpty(audio_local_path)) {
                                    File file = new File(audio_local_path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(model.getId());
                        }
                    } else {
                        // With no record found the delete by id is still issued and removes
                        // nothing.
                        LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(model.getId());
                    }
                }
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (Exception ex) {
            }
        });
    }

    /**
     * Mirror of deleteAudiosDownload for history: source 0 keeps the record with its auto flag
     * cleared, and any other source deletes the finished file and then the row.
     */
    public static synchronized void deleteAudiosHistory(final List<AudioModel> audioModels) {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                for (AudioModel model : audioModels) {
                    AudioDownloadInfo downloadVideo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(model.getId());
                    if (downloadVideo != null) {
                        if (downloadVideo.getSource() == 0) {
                            downloadVideo.setIs_auto(false);
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadVideo);
                        } else {
                            if (downloadVideo.is_finished()) {
                                String audio_local_path = downloadVideo.getAudio_local_path();
                                if (!TextUtils.isEmpty(audio_local_path)) {
                                    File file = new File(audio_local_path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(model.getId());
                        }
                    } else {
                        LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(model.getId());
                    }
                }
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (Exception ex) {
            }
        });
    }

    public static synchronized void deleteAudiosHistoryByPlayListId(final List<AudioModel> audios) {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                for (AudioModel model : audios) {
                    AudioDownloadInfo downloadVideo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(model.getId());
                    if (downloadVideo != null) {
                        // With source 0 only this record is updated; the playlist-wide delete
                        // below is not reached for this model.
                        if (downloadVideo.getSource() == 0) {
                            downloadVideo.setIs_auto(false);
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadVideo);
                        } else {
                            if (downloadVideo.is_finished()) {
                                String audio_local_path = downloadVideo.getAudio_local_path();
                                if (!TextUtils.isEmpty(audio_local_path)) {
                                    File file = new File(audio_local_path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            DeleteBuilder<AudioDownloadInfo, Integer> deleteBuilder = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteBuilder();
                            // Deletes every row that shares this playlist id, not just this
                            // model's row, except rows kept with source 0.
                            deleteBuilder.where().eq("playListId", model.getPlaylistId()).and().ne("source", 0);
                            deleteBuilder.delete();
                        }
                    } else {
                        // A missing record still clears the rows of the model's playlist that have
                        // a non-zero source.
                        DeleteBuilder<AudioDownloadInfo, Integer> deleteBuilder = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteBuilder();
                        deleteBuilder.where().eq("playListId", model.getPlaylistId()).and().ne("source", 0);
                        deleteBuilder.delete();
                    }
                }
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (Exception ex) {
            }
        });
    }

    /**
     * Runs on the caller's thread and keeps every record: each cached video and audio with a
     * non-empty path loses its file and is marked unfinished, so the row stays as an entry to
     * download again. No DataChangedEvent is posted.
     */
    public static synchronized void deleteCacheVideoAudio() {
        List<VideoDownloadInfo> videoDownloadInfos = CacheHelper.getCacheVideos();
        for (int i = 0; i < videoDownloadInfos.size(); i++) {
            VideoDownloadInfo info = videoDownloadInfos.get(i);
            String path = info.getVideo_local_path();
            // Records without a path are left unchanged, finished flag included.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                // Cleared even when the file was already missing, so no record stays finished
                // without a file on disk.
                info.setIs_finished(false);
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(info);
            }

        }
        List<AudioDownloadInfo> audioDownloadInfos = CacheHelper.getCacheAudios();
        for (int i = 0; i < audioDownloadInfos.size(); i++) {
            AudioDownloadInfo audioDownloadInfo = audioDownloadInfos.get(i);
            String audio_local_path = audioDownloadInfo.getAudio_local_path();
            if (!TextUtils.isEmpty(audio_local_path)) {
                File file = new File(audio_local_path);
                if (file.exists()) {
                    file.delete();
                }
                audioDownloadInfo.setIs_finished(false);
                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(audioDownloadInfo);
            }
        }
    }

    /**
     * For each album extra, deletes every listed downloaded video, removes those ids from the
     * album's related-video string and saves the album; it runs on the caller's thread and posts
     * one event at the end.
     */
    public static synchronized void deleteDownloadVideosByAlbums(List<AlbumExtra> list) {
        try {
            for (AlbumExtra altable : list) {
                List<VideoModel> downloadVideos = altable.getmHasDownloadVideos();
                Album album = altable.getmAlbum();
                if (downloadVideos != null && downloadVideos.size() > 0) {
                    ArrayList<Integer> ids = album.getRelatedVideoIds();
                    ArrayList<Integer> findVIds = new ArrayList<>();
                    for (VideoModel videoModel : downloadVideos) {
                        // Every listed video is deleted, but only ids that also appear in the
                        // album's list are collected for removal from it.
                        if (ids.contains(videoModel.getId())) {
                            findVIds.add(videoModel.getId());
                        }
                        deleteLocalVideoFile(videoModel.getId());
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoModel.getId());
                        FileUtil.removePreFile(videoModel.getId());
                    }
                    if (findVIds.size() > 0) {
                        ids.removeAll(findVIds);
                    }
                    // With related ids [3,5,9] and downloads 5 and 9 the list becomes [3], stored
                    // as "3"; if all three were downloaded, relatedVideos becomes null.
                    if (ids.size() == 0) {
                        album.setRelatedVideos(null);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        // Joins with commas and no trailing comma, the format deleteAlbums splits.
                        for (int i = 0; i < ids.size(); i++) {
                            if (i == ids.size() - 1) {
                                builder.append(ids.get(i));
                            } else {
                                builder.append(ids.get(i));
                                builder.append(",");
                            }
                        }
                        ids.clear();
                        album.setRelatedVideos(builder.toString());
                    }
                    // createOrUpdate keeps the album row even when no related videos remain.
                    LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(album);
                }
            }
            EventBus.getDefault().post(new DataChangedEvent());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the album row only if the id is among the albums returned by
     * getLocalAlbumHistoryDataAndExtra; any other id changes nothing, though the event is still
     * posted.
     */
    public static synchronized void deleteHistoryByAlbum(int id) {
        try {
            List<AlbumExtra> localAlbums = CacheHelper.getLocalAlbumHistoryDataAndExtra();
            for (AlbumExtra albumExtra : localAlbums) {
                Album album = albumExtra.getmAlbum();
                if (album == null) continue;
                if (album.getId() == id) {
                    LocalDatabaseHelper.getHelper().getAlbumDAO().deleteById(id);
                }
            }
            EventBus.getDefault().post(new DataChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears history by setting each album's last video to null and saving it; the album rows
     * stay.
     */
    public static synchronized void deleteHistoryByAlbums(List<AlbumExtra> list) {
        try {
            for (AlbumExtra admodel : list) {
                Album album = admodel.getmAlbum();
                if (album == null) continue;
                album.setLast_Video(null);
                LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(album);
            }
            EventBus.getDefault().post(new DataChangedEvent());
        } catch (Exception e) {
        }
    }

    /**
     * Sets the last video to null on every history album whose last video has the given record's
     * id and leaves other albums unchanged.
     */
    public static synchronized void deleteHistoryByVideo(VideoDownloadInfo info) {
        try {

            List<AlbumExtra> localAlbums = CacheHelper.getLocalAlbumHistoryDataAndExtra();
            for (AlbumExtra albumExtra : localAlbums) {

                Album album = albumExtra.getmAlbum();
                if (album == null) continue;
                if (album.getLast_Video() != null) {
                    if (album.getLast_Video().getId() == info.getId()) {
                        album.setLast_Video(null);
                        LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(album);
                    }
                }
            }


            EventBus.getDefault().post(new DataChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file only when the download row exists and is finished, so callers must run this
     * before they delete that row.
     */
    private static synchronized void deleteLocalVideoFile(int videoId) {
        VideoDownloadInfo downloadVideo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        if (downloadVideo != null && downloadVideo.is_finished()) {
            String path = downloadVideo.getVideo_local_path();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Per video: file, then row, then pre-file, the same order deleteAlbums uses.
     */
    public static synchronized void deleteVideos(final List<VideoModel> vodeoModels) {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                for (VideoModel videoModel : vodeoModels) {
                    deleteLocalVideoFile(videoModel.getId());
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoModel.getId());
                    FileUtil.removePreFile(videoModel.getId());
                }
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (Exception e) {
            }
        });

    }

    /**
     * Deletes all album rows and posts an event so listeners see the albums gone, then deletes
     * every local video and posts a second event.
     */
    public static synchronized void deleteVideosAndAlbums() {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                List<Album> albums = CacheHelper.getLocalAlbumAllData();
                // A null or empty album list skips the bulk delete, but the first event is still
                // posted.
                if (albums != null && albums.size() > 0) {
                    LocalDatabaseHelper.getHelper().getAlbumDAO().delete(albums);
                }
                EventBus.getDefault().post(new DataChangedEvent());
                List<VideoModel> videoModels = CacheHelper.getLocalVideoData();
                for (VideoModel videoModel : videoModels) {
                    deleteLocalVideoFile(videoModel.getId());
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoModel.getId());
                    FileUtil.removePreFile(videoModel.getId());
                }
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (Exception e) {
            }
        });
    }
}
