/*
 * Static entry points that open VideoPlayerActivityV5 in its various modes. Each returns early on
 * a null context, runs checkPlayPermission first when a single video or list position is given,
 * stops or pauses AudioPlayerService, then calls the matching activity start method.
 * startPlaylistAt also trims long lists to a 300-item window around the chosen position.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.content.Context;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.util.VideoStepUtil;
import com.lorvevia.ergedd.view.PayRequireDialog;

import java.util.ArrayList;

public class VideoPlayLauncher {

    /**
     * Null or playable videos pass. Otherwise a PayRequireDialog is shown whose action starts a
     * VIP purchase for the video's album with source "vip.video_dialog", and false is returned at
     * once without waiting for the user.
     */
    public static boolean checkPlayPermission(final Context context, final VideoModel videoModel) {
        if (videoModel == null || videoModel.isCanPlay()) {
            return true;
        }

        PayRequireDialog playRequireDialog = new PayRequireDialog(context, videoModel.getAlbums(), videoModel, false, () -> {
                videoModel.getAlbums().getPayType();
                final PayTrackInfo payTrackInfo = new PayTrackInfo();
                payTrackInfo.setSource("vip.video_dialog");
                payTrackInfo.setTarget("album_" + videoModel.getAlbums().getId() + "_" + videoModel.getAlbums().getName());
                PayController.getInstance(context).startPayWithVipFlag(videoModel.getAlbums(), true, false, null, "vip.video_dialog", "6", payTrackInfo);
        });
        playRequireDialog.show();
        return false;
    }

    public static void startAlbum(Context context, Album album) {
        if (context == null) return;
        AudioPlayerService.stopOrPauseService(context);
        VideoPlayerActivityV5.startWithAlbum(context, album);
    }

    public static void startVideo(Context context, VideoModel video) {
        if (context == null) return;
        if (!checkPlayPermission(context, video)) {
            return;
        }
        // Clears the local path on the caller's own model object before it is handed to the
        // activity.
        if (video != null) video.setLocal_path(null);
        AudioPlayerService.stopOrPauseService(context);
        VideoPlayerActivityV5.startWithVideo(context, video);
    }

    public static void startVideoResetStep(Context context, VideoModel video) {
        if (context == null) return;
        if (!checkPlayPermission(context, video)) {
            // Unlike startVideo, a denied video also resets VideoStepUtil.
            VideoStepUtil.reset(true);
            return;
        }
        if (video != null) video.setLocal_path(null);
        AudioPlayerService.stopOrPauseService(context);
        VideoPlayerActivityV5.startWithVideo(context, video);
    }

    public static void startPlaylist(Context context, ArrayList<VideoModel> videos, int position, String playlistName) {
        startPlaylistAt(context, videos, position, playlistName, false);
    }

    public static void startPlaylistAt(Context context, ArrayList<VideoModel> videos, int position, String playlistName, boolean isHistory) {
        if (context == null) return;
        // The permission check covers only an in-range position; position must not be negative,
        // because videos.get would then throw. The audio service is stopped even when videos is
        // null.
        if (videos != null && position < videos.size() && !checkPlayPermission(context, videos.get(position))) {
            return;
        }
        AudioPlayerService.stopOrPauseService(context);

        if (videos == null) {
            return;
        }

        // A position past the end restarts at the first video.
        if (position > videos.size() - 1) {
            position = 0;
        }

        // Download mode is chosen only when the playlist name equals that exact label.
        boolean isDownload = "我缓存的".equals(playlistName);

        // Keep at most 300 items around the current position
        if (videos.size() > 300) {
            ArrayList<VideoModel> mBgList = new ArrayList<>();
            // The window is always exactly 300 items. Example: 1000 videos at position 900 give
            // start 750 and end 1050, which is clamped to 700 to 1000, so the new position is 200;
            // position 20 gives 0 to 300 and stays 20.
            int start = position - 150;
            int end = position + 150;
            if (start < 0) {
                start = 0;
                end = 300;
            }
            if (end > videos.size()) {
                end = videos.size();
                start = videos.size() - 300;
            }

            position = position - start;
            // subList is copied into a new list, so the activity receives a separate list rather
            // than a view.
            mBgList.addAll(videos.subList(start, end));
            VideoPlayerActivityV5.startWithList(context, mBgList, position, isDownload, isHistory);
        } else {
            VideoPlayerActivityV5.startWithList(context, videos, position, isDownload, isHistory);
        }
    }

    public static void startAlbumVideos(Context context, ArrayList<VideoModel> videos, Album album, boolean isHistory, int position) {
        if (context == null) return;
        // Same in-range permission check as startPlaylistAt, but the position is forwarded
        // unchanged, with no fallback to zero.
        if (videos != null && position < videos.size() && !checkPlayPermission(context, videos.get(position))) {
            return;
        }
        AudioPlayerService.stopOrPauseService(context);
        VideoPlayerActivityV5.startWithAlbumVideos(context, videos, album, isHistory, position);
    }

    /**
     * No permission check here; the ids are passed to the activity as strings.
     */
    public static void startByIds(Context context, String albumId, String videoId) {
        if (context == null) return;
        AudioPlayerService.stopOrPauseService(context);
        VideoPlayerActivityV5.start(context, albumId, videoId);
    }

    /**
     * Same as startByIds, adding the isBuy flag, which is forwarded through startWithAlbumId.
     */
    public static void startByIdsWithFlag(Context context, String albumId, String videoId, boolean isBuy) {
        if (context == null) return;
        AudioPlayerService.stopOrPauseService(context);
        VideoPlayerActivityV5.startWithAlbumId(context, albumId, videoId, isBuy);
    }

}
