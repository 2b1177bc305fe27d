/*
 * View holder for a video list row. The `View` constructor finds and stores the row's child views
 * in public fields that adapter code fills in. The `Context`/`ViewGroup` constructor first
 * inflates `item_video_list_video` through that constructor, then styles the download widgets in
 * yellow. The colour and drawable getters read resources from the given context on every call.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.RoundCornerNetworkImageView;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;

public class VideoListVideoHolder extends RecyclerView.ViewHolder {
    public RelativeLayout videoLayout;
    public RoundCornerNetworkImageView image;
    public TextView nameView;
    public TextView albumView;
    public TextView playCountView;
    public ImageView downloadIcon;
    public ImageView chooseImage;
    public AudioProgressBar downloadProgress;
    public ProgressBar downloadBar;
    public RelativeLayout downloadFrame;
    public View divider;
    public TextView fileSize;
    public LinearLayout itemContainer;

    public LinearLayout historyLayout;
    public ImageView historyIcon;
    public TextView historyText;

    public LinearLayout.LayoutParams layoutParams;

    public LinearLayout cacheTagLayout;
    public ImageView leftTopIcon;

    public ImageView rightTopRightIcon;
    public ImageView rightTopLeftIcon;

    public ImageView leftBottomIcon;
    public TextView cachedText;

    public VideoListVideoHolder(View view) {
        super(view);
        image = view.findViewById(R.id.img_item_video_image);
        nameView = view.findViewById(R.id.tv_item_video_name);
        albumView = view.findViewById(R.id.tv_item_video_album);
        playCountView = view.findViewById(R.id.tv_item_video_play_count);
        downloadIcon = view.findViewById(R.id.img_item_video_download);
        // May be null if the layout lacks this id; `setCircleBg` and `setCircleColor` check for
        // that before use.
        downloadProgress =(AudioProgressBar) view.findViewById(R.id.cpbar_item_video_download);
        divider = view.findViewById(R.id.view_item_video_divier);
        chooseImage = view.findViewById(R.id.item_tablet_video_choose);
        downloadBar = view.findViewById(R.id.pbar_item_video_download);
        downloadFrame = view.findViewById(R.id.rlayout_item_video_download_frame);
        videoLayout = view.findViewById(R.id.item_video_layout);
        fileSize = view.findViewById(R.id.file_size);
        itemContainer = view.findViewById(R.id.item_layout);
        // The cast requires `item_layout` to carry LinearLayout params, meaning its parent is a
        // LinearLayout. A missing `item_layout` would fail here on the null reference.
        layoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();

        historyLayout = view.findViewById(R.id.item_history_ly);
        historyIcon = view.findViewById(R.id.history_iv);
        historyText = view.findViewById(R.id.history_tv);

        cacheTagLayout = view.findViewById(R.id.cache_tag_ly);
        leftTopIcon = view.findViewById(R.id.left_top_iv);
        rightTopRightIcon = view.findViewById(R.id.right_top_iv_right);
        rightTopLeftIcon = view.findViewById(R.id.right_top_iv_left);
        leftBottomIcon = view.findViewById(R.id.left_bottom_iv);
        cachedText = view.findViewById(R.id.tvCached);
    }

    /**
     * Returns a resolved ARGB colour value, not a resource id. The inflating constructor passes it
     * to `setCircleBg` as the circle's background colour.
     */
    public final int getYellowLightColor(Context context){
        return context.getResources().getColor(R.color.color_FFEA98);
    }

    public final int getYellowDarkColor(Context context){
        return context.getResources().getColor(R.color.color_FFD531);
    }

    public final Drawable getWaitDrawable(Context context){
        return context.getResources().getDrawable(R.drawable.rote_wait_bg_yellow);
    }

    /**
     * Does nothing when the row has no circular progress view, so callers need no null check of
     * their own.
     */
    public void setCircleBg(int id){
        if (downloadProgress != null){
            downloadProgress.setCircle_bg(id);
        }
    }

    public void setCircleColor(int id){
        if (downloadProgress != null){
            downloadProgress.setCircle_color(id);
        }
    }

    /**
     * `this(...)` must run first so the fields exist before they are styled. Inflating with
     * `parent` but `attachToRoot` false gives the row its layout params and leaves attaching it to
     * RecyclerView.
     */
    public VideoListVideoHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_list_video, parent, false));
        // The dark yellow goes to the circle stroke and the light yellow to its background.
        // `downloadBar` is not null-checked, so this layout must contain
        // `pbar_item_video_download`.
        setCircleColor(getYellowDarkColor(context));
        setCircleBg(getYellowLightColor(context));
        downloadBar.setIndeterminateDrawable(getWaitDrawable(context));
    }
}
