/*
 * Binds a list of HomeItem entries that carry videos to HotVideoItemHolder rows and handles the
 * tap on each row. A tap records tracking data and source fields, then looks up the video's
 * download record in the local database. It plays the video when the network is up or a finished
 * local copy exists. Otherwise it resets the video step state and either posts an OfflineEvent or
 * shows a toast.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HotVideoItemHolder;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.VideoStepUtil;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

public class VideoHotAdapter extends BaseRecyclerAdapter {
    public Activity activity;
    public int pageId;
    public String pageTag;
    
    public VideoHotAdapter(Activity activity, int pageId, String pageTag) {
        super(activity);
        this.activity = activity;
        this.pageId = pageId;
        this.pageTag = pageTag;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (activity != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_bbk_hot_video_layout, parent, false);
            return new HotVideoItemHolder(view);
        }
        // When no activity was given, no holder is created and null is returned.
        return null;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A position outside the list, or data that is not a HomeItem, leaves the holder unbound.
        if (mDataList != null && mDataList.size() > position) {
            Object data = mDataList.get(position);
            if (data instanceof HomeItem) {
                final VideoModel video = ((HomeItem) data).getVideo();
                // Items without a video get no bind, and any earlier click listener is cleared.
                if (video == null) {
                    holder.itemView.setOnClickListener(null);
                    return;
                }
                if (holder instanceof HotVideoItemHolder) {
                    ((HotVideoItemHolder) holder).bind(video);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.disableFor1Second(v);
                            // The step tracking starts here, and each path below that does not
                            // play resets it with reset(true).
                            VideoStepUtil.initTrack();
                            TrackSdk.onEvent("watch", "page_click", pageId + "_" + pageTag);
                            // Position 4 gives "video/-1/list_spot/5", because the spot number
                            // counts from 1.
                            PageSourceConstants.VIDEO_SOURCE = String.format("video/%s/list_spot/%s", "-1", (position + 1));
                            SourceController.getInstance().clearSourcePath().addSourcePath("bbk").addSourcePath("bbk_collect_list").setSourceSize(2);
                            // Playback is wrapped in a runnable so it runs only if the checks
                            // below allow it.
                            Runnable run = () -> play(video);
                            VideoDownloadInfo info = null;
                            try {
                                // Any failure in the lookup leaves info null, and the video is
                                // then treated as having no local record.
                                info = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
                            } catch (Exception e) {
                            }
                            // A video counts as downloaded only when its record is finished and
                            // its file still exists.
                            boolean downloaded = info != null && info.is_finished() && info.isExist();
                            // Because && binds tighter than ||, a download_type of 1 marks the
                            // video as cached even when it has no record.
                            boolean cached = info != null && (info.isCached() || info.isDownloaded()) || video.getDownload_type() == 1;
                            // Offline playback needs a finished local copy
                            if (Utility.isNetWorkOk(mActivity) || (downloaded && cached)) {
                                // For example, with no network a finished, existing record plays,
                                // but download_type 1 without a record does not.
                                run.run();
                            } else {
                                // Without network, a cached but not fully downloaded video posts
                                // an OfflineEvent, while an uncached one shows the play-in-network
                                // toast.
                                if (cached) {
                                    VideoStepUtil.reset(true);
                                    EventBus.getDefault().post(new OfflineEvent("视频"));
                                } else {
                                    VideoStepUtil.reset(true);
                                    ToastUtils.showLong(R.string.play_in_net);
                                }
                            }
                        }
                        
                        // The player is started through mActivity from the base adapter, not the
                        // activity field.
                        private void play(VideoModel video) {
                            VideoPlayLauncher.startVideoResetStep(mActivity, video);
                        }
                    });
                }
            }
        }
    }
}
