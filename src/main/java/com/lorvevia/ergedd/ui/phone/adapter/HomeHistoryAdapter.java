/*
 * Shows one viewing-history row per AlbumExtra, with a 162x90 dp cover and a title, and starts
 * playback when a row is tapped. The adapter passes sourceId and pageSource into each holder it
 * creates. The holder keeps the video chosen by bindAlbum in its video field, and onClick reads
 * that field back, so tapping a row bound with incomplete data does nothing. Playback depends on
 * the network state and on the video's local download record.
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
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtra;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

public class HomeHistoryAdapter extends BaseAdapter<AlbumExtra,HomeHistoryAdapter.HomeHistoryViewHolder> {
    /**
     * These tracking label parts are copied into each holder when it is created, so reassigning
     * sourceId later affects only holders created afterwards.
     */
    public final String pageSource;
    public int sourceId;
    public HomeHistoryAdapter(Context context,int sourceId,String pageSource) {
        super(context);
        this.sourceId = sourceId;
        this.pageSource = pageSource;
    }

    @Override
    public void bindHolder(AlbumExtra item, @NonNull HomeHistoryViewHolder holder, int position) {
        holder.bindAlbum(item);
    }

    @Override
    public HomeHistoryAdapter.HomeHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HomeHistoryViewHolder(mContext, R.layout.home_history_item_layout,parent,sourceId,pageSource);
    }

    public static class HomeHistoryViewHolder extends BaseViewHolder implements View.OnClickListener{
        public ImageView albumImage;
        public TextView titleView;
        /**
         * This is the album's last video, set by bindAlbum and null when binding bailed out;
         * onClick checks it before doing anything.
         */
        public VideoModel video;
        public String pageSource;
        public int sourceId;
        public HomeHistoryViewHolder(Context context, int layoutResource, ViewGroup parent,int sourceId,String pageSource) {
            super(context, layoutResource, parent);
            this.sourceId = sourceId;
            this.pageSource = pageSource;
        }

        /**
         * The playback Runnable calls this to read the holder's video at the moment it runs, not
         * when it was built.
         */
        public static VideoModel getVideo(HomeHistoryViewHolder holder) {
            return holder.video;
        }

        public void bindAlbum(AlbumExtra albumExtra){
            // If any link in the chain is null the row is cleared, so it keeps no title,
            // image or video of whatever it showed before.
            if (albumExtra == null || albumExtra.getmAlbum() == null || albumExtra.getmAlbum().getLast_Video() == null || albumExtra.getmAlbum().getLast_Video().getViewModel() == null) {
                video = null;
                titleView.setText("");
                if(albumImage.getTag() == null || !albumImage.getTag().equals("")){
                    ImageDisplayer.displayImage("", Utility.dp2px(162) ,Utility.dp2px(90) , albumImage);
                }
                return;
            }
            Album album = albumExtra.getmAlbum();
            video = albumExtra.getmAlbum().getLast_Video().getViewModel();
            // The title falls back from the album name to the video name, and then to empty text.
            String titleStr = album.getName();
            if(TextUtils.isEmpty(titleStr)){
                titleStr = video.getName();
            }

            titleView.setText(TextUtils.isEmpty(titleStr) ? "": titleStr);

            // The cover falls back from the album image URL to the video's image URL, and then to
            // an empty string, so the tag comparison below never compares against null.
            String videoImage = album.getImage_url();
            if(TextUtils.isEmpty(videoImage)){
                videoImage = video.getNewImageUrl();
            }
            if(TextUtils.isEmpty(videoImage)){
                videoImage = "";
            }

            // The cover is reloaded only when the view's tag differs from the chosen URL, so
            // rebinding a row to the same cover skips the load.
            if(albumImage.getTag() == null || !albumImage.getTag().equals(videoImage)){
                ImageDisplayer.displayImage(videoImage, Utility.dp2px(162) ,Utility.dp2px(90) , albumImage);
            }
        }
        @Override
        public void initView(View view) {
            albumImage = view.findViewById(R.id.video_album);
            titleView = view.findViewById(R.id.tvTitle);
            // The whole row is the tap target, not just the image.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(video == null){
                return;
            }
            // The event label joins sourceId and pageSource with an underscore; for example, 3 and
            // "home" give "3_home".
            TrackSdk.onEvent("watch", "page_click",sourceId+"_"+pageSource);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // This sets a shared static source marker just before launching, so the player
                    // sees "history" for this start.
                    PageSourceConstants.VIDEO_SOURCE = "history";
                    VideoPlayLauncher.startVideo(context, getVideo(HomeHistoryViewHolder.this));
                }
            };

            // This local shadows the field, so the field is read below as this.video. If the
            // database lookup throws, the local stays null, and only the video's download_type can
            // still make it count as cached.
            VideoDownloadInfo video = null;
            try {
                LocalDatabaseHelper localDatabaseHelper = LocalDatabaseHelper.getHelper();
                video = (VideoDownloadInfo) localDatabaseHelper.getDownloadVideosDAO().queryForId(this.video.getId());
            } catch (Exception e) {
            }

            // blocks means the download record is finished and its file exists. cached means the
            // record is cached or downloaded, or the video's download_type is 1.
            boolean blocks = video != null && video.is_finished() && video.isExist();
            boolean cached = (video != null && (video.isCached() || video.isDownloaded()))|| this.video.getDownload_type() == 1;
            // Without network the video plays only when it is fully stored locally
            if (!Utility.isNetWorkOk(context) && (!blocks || !cached)) {
                if(!cached) ToastUtils.showLong(R.string.play_in_net);
                else EventBus.getDefault().post(new OfflineEvent("视频"));
            } else {
                runnable.run();
            }
        }
    }
}
