/*
 * Shows a list of album viewing-history entries, each row with the album title and a cover image,
 * and replays the remembered album and video when a row is tapped. The adapter hands its viewType
 * and pageTag to every holder it creates. Each holder keeps the entry it last showed in the
 * history field, and its click handler reads that field. Playback starts only when the network
 * check passes; otherwise an OfflineEvent is posted on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.CategoryAlbumHistory;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

public class VideoAlbumHistoryAdapter extends BaseAdapter<CategoryAlbumHistory, VideoAlbumHistoryAdapter.VideoAlbumHistoryViewHolder> {

    /**
     * The viewType and pageTag are copied into each holder, where they form the tracking label and
     * the global AppUrls.textU value on click.
     */
    public int viewType;
    public String pageTag;

    public VideoAlbumHistoryAdapter(Context context, int viewType, String pageTag) {
        super(context);
        this.viewType = viewType;
        this.pageTag = pageTag;
    }

    @Override
    public void bindHolder(CategoryAlbumHistory item, @NonNull VideoAlbumHistoryViewHolder holder, int position) {
        VideoAlbumHistoryViewHolder.bindHistory(holder, item);
    }

    @Override
    public VideoAlbumHistoryViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder gets the adapter's viewType field, not the viewType argument, so every holder
        // carries the same tracking value.
        return new VideoAlbumHistoryViewHolder(mContext, R.layout.video_album_history_item_layout, parent, this.viewType, this.pageTag);
    }

    public static class VideoAlbumHistoryViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView albumImage;
        public TextView albumTitle;
        /**
         * This stays null until the first showHistory call, so a tap before any bind does nothing.
         */
        public CategoryAlbumHistory history;
        public int viewType;
        public String pageTag;

        public VideoAlbumHistoryViewHolder(Context context, int layoutId, ViewGroup parent, int viewType, String pageTag) {
            super(context, layoutId, parent);
            this.viewType = viewType;
            this.pageTag = pageTag;
        }

        public static void bindHistory(VideoAlbumHistoryViewHolder holder, CategoryAlbumHistory history) {
            holder.showHistory(history);
        }

        public final void showHistory(CategoryAlbumHistory history) {
            if (history == null) return;
            try {
                this.history = history;
                // A null or empty album name is shown as empty text.
                albumTitle.setText(TextUtils.isEmpty(history.getAlbum_name()) ? "" : history.getAlbum_name());
                String imageUrl = TextUtils.isEmpty(history.getAlbum_img()) ? "" : history.getAlbum_img();
                // The view tag holds the URL last requested for this ImageView. A recycled holder
                // bound again to the same image URL skips the reload, while a different URL
                // replaces the tag and loads the new image.
                if (albumImage.getTag() == null || !albumImage.getTag().equals(imageUrl)) {
                    albumImage.setTag(imageUrl);
                    // The image is requested at a 157 by 90 dp target size, converted to pixels.
                    ImageDisplayer.displayImage(imageUrl, Utility.dp2px(157), Utility.dp2px(90), albumImage);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void initView(View itemView) {
            albumImage = itemView.findViewById(R.id.item_video_album_history_img);
            albumTitle = itemView.findViewById(R.id.item_video_album_history_title);
            // The whole row is the click target, and this holder handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View checkView) {
            if (history == null) return;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The label joins viewType and pageTag with an underscore, for example 3 and
                    // "home" give "3_home".
                    TrackSdk.onEvent("watch", "page_click", viewType + "_" + pageTag);
                    // These global fields are set before the launch, so they hold this row's
                    // values when the player starts.
                    AppUrls.textU = "" + viewType;
                    PageSourceConstants.VIDEO_SOURCE = "history";
                    VideoPlayLauncher.startByIds(context, "" + history.getAlbum_id(), "" + history.getVideo_id());
                }
            };
            // The runnable runs on the calling thread only when the network check passes;
            // otherwise nothing is launched.
            if (Utility.isNetWorkOk(context)) {
                runnable.run();
            } else {
                EventBus.getDefault().post(new OfflineEvent("视频"));
            }
        }
    }
}
