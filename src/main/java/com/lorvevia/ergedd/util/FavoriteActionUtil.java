package com.lorvevia.ergedd.util;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.FavoriteAlbum;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * The user's favourites, kept on the device in the ORMLite tables that the pocket pages list:
 * albums in FavoriteAlbum, videos in the VideoModel table, audios in the AudioModel table
 * (newest first by updateTime). Each action calls back on the calling thread; a database error
 * reports onActionFail.
 */
public class FavoriteActionUtil {

    public interface OnActionDone {
        void onActionSuc();

        void onActionFail();
    }

    public interface OnQueryDone {
        void onQuerySuc(boolean favorite);
    }

    public static void addFavoriteAlbum(Album album, OnActionDone onActionDone) {
        try {
            FavoriteAlbum favoriteAlbum = new FavoriteAlbum();
            favoriteAlbum.copyFromAlbum(album);
            LocalDatabaseHelper.getHelper().getFavoriteAlbumDao().createOrUpdate(favoriteAlbum);
            onActionDone.onActionSuc();
        } catch (Exception e) {
            onActionDone.onActionFail();
        }
    }

    public static void removeFavoriteAlbum(Album album, OnActionDone onActionDone) {
        try {
            LocalDatabaseHelper.getHelper().getFavoriteAlbumDao().deleteById(album.getId());
            onActionDone.onActionSuc();
        } catch (Exception e) {
            onActionDone.onActionFail();
        }
    }

    public static boolean queryFavoriteAlbumState(int albumId) {
        try {
            return LocalDatabaseHelper.getHelper().getFavoriteAlbumDao().idExists(albumId);
        } catch (Exception e) {
            return false;
        }
    }

    public static void addFavoriteVideo(VideoModel videoModel, OnActionDone onActionDone) {
        try {
            LocalDatabaseHelper.getHelper().getVideoDao().createOrUpdate(videoModel);
            onActionDone.onActionSuc();
        } catch (Exception e) {
            onActionDone.onActionFail();
        }
    }

    public static void removeFavoriteVideo(VideoModel videoModel, OnActionDone onActionDone) {
        try {
            LocalDatabaseHelper.getHelper().getVideoDao().deleteById(videoModel.getId());
            onActionDone.onActionSuc();
        } catch (Exception e) {
            onActionDone.onActionFail();
        }
    }

    public static boolean queryFavoriteVideoState(int videoId) {
        try {
            return LocalDatabaseHelper.getHelper().getVideoDao().idExists(videoId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The audio is stamped with the current time, which orders the favourite list. Its playlist
     * id is filled from the embedded playlist when missing, so deleteFavoriteAudioByPlayListId
     * finds it.
     */
    public static void addFavoriteAudio(AudioModel audioModel, OnActionDone onActionDone) {
        try {
            if (audioModel.getPlaylistId() == 0 && audioModel.getPlaylists() != null) {
                audioModel.setPlaylistId(audioModel.getPlaylists().getId());
            }
            audioModel.setUpdateTime(System.currentTimeMillis());
            LocalDatabaseHelper.getHelper().getFavoriteAudioDao().createOrUpdate(audioModel);
            onActionDone.onActionSuc();
        } catch (Exception e) {
            onActionDone.onActionFail();
        }
    }

    public static void removeFavoriteAudio(AudioModel audioModel, OnActionDone onActionDone) {
        try {
            LocalDatabaseHelper.getHelper().getFavoriteAudioDao().deleteById(audioModel.getId());
            onActionDone.onActionSuc();
        } catch (Exception e) {
            onActionDone.onActionFail();
        }
    }

    public static void queryFavoriteAudioState(int audioId, OnQueryDone onQueryDone) {
        boolean favorite;
        try {
            favorite = LocalDatabaseHelper.getHelper().getFavoriteAudioDao().idExists(audioId);
        } catch (Exception e) {
            favorite = false;
        }
        onQueryDone.onQuerySuc(favorite);
    }

    /**
     * Removes every favourite audio of a playlist, used when the playlist itself is gone.
     */
    public static void deleteFavoriteAudioByPlayListId(int playlistId) {
        try {
            RuntimeExceptionDao<AudioModel, Integer> dao = LocalDatabaseHelper.getHelper().getFavoriteAudioDao();
            DeleteBuilder<AudioModel, Integer> builder = dao.deleteBuilder();
            builder.where().eq("playlistId", new SelectArg(playlistId));
            builder.delete();
        } catch (Exception ignored) {
        }
    }
}
