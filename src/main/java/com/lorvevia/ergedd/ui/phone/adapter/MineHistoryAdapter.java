/*
 * Lists the user's playback history, where each entry carries either a video album or an audio
 * playlist, and sets up what tapping it does. bindHolder picks the branch from the entry. An album
 * shows its name and cover and, on tap, starts its last video. A playlist shows the audio cover
 * and passes the tap to a PlaylistClickListener. collectAudioModels walks all adapter data to
 * build the audio queue that this listener plays from. The holder finds its views in initView and
 * exposes them through static getters that bindHolder reads.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.HistoryVideoAudio;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineHistoryAdapter extends BaseAdapter<HistoryVideoAudio, MineHistoryAdapter.MineHistoryAdapterHolder> {

    public MineHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Static entry point used by PlaylistClickListener. It returns the result of
     * collectAudioModels as a raw ArrayList.
     */
    public static ArrayList getAudioList(MineHistoryAdapter adapter) {
        return adapter.collectAudioModels();
    }

    @Override
    public void bindHolder(HistoryVideoAudio videoAudio, @NonNull MineHistoryAdapter.MineHistoryAdapterHolder holder, int position) {
        // A null entry returns before any view or click listener is set.
        if (videoAudio == null) {
            return;
        }
        // The album branch takes priority: the playlist branch is reached only when the album
        // extra or its album is null. An entry with neither sets nothing.
        if (videoAudio.getAlbumExtra() != null && videoAudio.getAlbumExtra().getmAlbum() != null) {
            Album album = videoAudio.getAlbumExtra().getmAlbum();
            MineHistoryAdapterHolder.getTitleView(holder).setText(album.getName());
            // Each branch sets both coverView and audioRoot visibility, because holders are reused
            // between video and audio rows. Album rows show coverView and hide audioRoot, and
            // playlist rows do the reverse.
            MineHistoryAdapterHolder.getCoverView(holder).setVisibility(View.VISIBLE);

            MineHistoryAdapterHolder.getTagView(holder).setImageResource(R.drawable.icon_video_tag);
            ImageDisplayer.displayImage(album.getImage_url(), MineHistoryAdapterHolder.getCoverView(holder), R.drawable.icon_pocket_album_defaut);

            MineHistoryAdapterHolder.getAudioRoot(holder).setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Everything in the tap, including the database lookup, runs inside a
                    // catch-all, so any failure ends the tap and is logged.
                    try {
                        TrackSdk.onEvent("mine", "page_click");
                        // The chain is checked again at tap time, and this time the album must
                        // also have a last video. Without one the tap does nothing.
                        if (videoAudio.getAlbumExtra() != null && videoAudio.getAlbumExtra().getmAlbum() != null && videoAudio.getAlbumExtra().getmAlbum().getLast_Video() != null) {
                            VideoModel model = videoAudio.getAlbumExtra().getmAlbum().getLast_Video().getViewModel();
                            if (model != null) {
                                VideoDownloadInfo dao = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(model.getId());
                                boolean flag_download = false;
                                boolean flag_canplay = false;
                                if (dao != null) {
                                    // A local copy counts as downloaded only when it is finished
                                    // and present. It counts as playable if it is cached,
                                    // downloaded, or the model's download_type is 1. With no
                                    // database record, both flags stay false.
                                    flag_download = dao.is_finished() && dao.isExist();
                                    flag_canplay = dao.isCached() || dao.isDownloaded() || model.getDownload_type() == 1;
                                }
                                // With no network and no usable local copy, a playable entry hands
                                // an OfflineEvent to EventBus.getDefault().post and anything else shows a toast.
                                // Otherwise playback starts.
                                if (!Utility.isNetWorkOk(holder.context) && !(flag_download && flag_canplay)) {
                                    // Example: offline, with a record that is cached but whose
                                    // file is missing, gives canplay true and download false, so
                                    // the event is posted. Offline with no record shows the toast.
                                    // Any network connection goes straight to playback.
                                    if (flag_canplay) {
                                        EventBus.getDefault().post(new OfflineEvent("视频"));
                                    } else {
                                        ToastUtils.showLong(R.string.play_in_net);
                                    }
                                } else {
                                    VideoPlayLauncher.startVideo(holder.context, model);
                                }
                            }
                        }
                    } catch (Throwable th) {
                        Log.e("MineHistoryAdapter", "Failed to open history video", th);
                    }
                }
            });
        } else if (videoAudio.getPlaylistModel() != null) {
            // In the audio branch the title is set only when the playlist yields a non-null
            // AudioModel.
            MineHistoryAdapterHolder.getCoverView(holder).setVisibility(View.GONE);

            MineHistoryAdapterHolder.getAudioRoot(holder).setVisibility(View.VISIBLE);
            AudioPlaylistModel playlistModel = videoAudio.getPlaylistModel();
            // getmModel returns an object that is cast to AudioModel, and that object may be null.
            AudioModel model = (AudioModel) videoAudio.getPlaylistModel().getmModel(AudioModel.class);

            MineHistoryAdapterHolder.getTagView(holder).setImageResource(R.drawable.icon_audio_tag);

            if (model != null) {
                // The playlist is attached to the model before the listener receives it, the same
                // step collectAudioModels takes for each queued model.
                model.setPlaylists(playlistModel);
                MineHistoryAdapterHolder.getTitleView(holder).setText(model.getName());
            }
            ImageDisplayer.displayImage(playlistModel.getNewImageUrl(), MineHistoryAdapterHolder.getAudioCoverView(holder), R.drawable.icon_audio_default_img);

            // The listener later looks up this model with indexOf in the list from
            // collectAudioModels to choose where playback starts.
            holder.itemView.setOnClickListener(new PlaylistClickListener(this, videoAudio, model));
        }
    }

    @Override
    public MineHistoryAdapter.MineHistoryAdapterHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new MineHistoryAdapter.MineHistoryAdapterHolder(mContext, R.layout.mine_history_item_layout, parent);
    }

    /**
     * Both the video views and the audio views live in one item layout. initView fills the fields,
     * and bindHolder toggles which group is visible.
     */
    public static class MineHistoryAdapterHolder extends BaseViewHolder {

        public ImageView coverView;

        public TextView titleView;

        public ImageView tagView;

        public FrameLayout audioRoot;

        public ImageView audioCoverView;

        public MineHistoryAdapterHolder(@NonNull Context context, int layoutId, ViewGroup parent) {
            super(context, layoutId, parent);
        }

        public static TextView getTitleView(MineHistoryAdapterHolder holder) {
            return holder.titleView;
        }

        public static ImageView getCoverView(MineHistoryAdapterHolder holder) {
            return holder.coverView;
        }

        public static ImageView getTagView(MineHistoryAdapterHolder holder) {
            return holder.tagView;
        }

        public static FrameLayout getAudioRoot(MineHistoryAdapterHolder holder) {
            return holder.audioRoot;
        }

        public static ImageView getAudioCoverView(MineHistoryAdapterHolder holder) {
            return holder.audioCoverView;
        }

        @Override
        public void initView(View view) {
            titleView = view.findViewById(R.id.tv_history_name);
            tagView = view.findViewById(R.id.iv_video_audio_tag);
            coverView = view.findViewById(R.id.iv_history_img);

            audioRoot = view.findViewById(R.id.fl_audio_root);
            audioCoverView = view.findViewById(R.id.iv_audio_history_img);
        }
    }

    /**
     * Builds the queue in adapter order and skips entries with no playlist or no AudioModel, so
     * album entries are left out. Example: history [album, playlistA, playlistB] gives [A's model,
     * B's model], each with its playlist attached. Null data gives an empty list.
     */
    public final ArrayList<AudioModel> collectAudioModels() {
        ArrayList<AudioModel> arrayList = new ArrayList<>();

        if (getDatas() != null) {
            for (HistoryVideoAudio audio: getDatas()) {
                if (audio.getPlaylistModel() != null && audio.getPlaylistModel().getmModel(AudioModel.class) != null) {
                    AudioModel audioModel = (AudioModel) audio.getPlaylistModel().getmModel(AudioModel.class);
                    audioModel.setPlaylists(audio.getPlaylistModel());
                    arrayList.add(audioModel);
                }
            }
        }

        return arrayList;
    }
}
