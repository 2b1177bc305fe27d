/*
 * View holder for one entry of the video player's list. It finds a thumbnail, title, border,
 * background, lock icon and four corner icons in the row view. `updateSelection` switches the
 * title colour and border drawable between two styles.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {
    public ImageView lockIcon;
    public RoundedImageView image;
    public TextView titleView;
    public RelativeLayout border;
    public View background;

    public ImageView leftTopIcon;
    public ImageView rightTopRightIcon;
    public ImageView rightTopLeftIcon;
    public ImageView leftBottomIcon;

    public VideoPlayerViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.item_iv_play_list_image);
        border = view.findViewById(R.id.item_iv_play_list_border);
        // FIT_XY stretches the thumbnail to fill the view without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        titleView = view.findViewById(R.id.item_tv_play_list_title);
        background = view.findViewById(R.id.bg);
        lockIcon = view.findViewById(R.id.item_video_lock);
        leftTopIcon = view.findViewById(R.id.left_top_iv);
        rightTopRightIcon = view.findViewById(R.id.right_top_iv_right);
        rightTopLeftIcon = view.findViewById(R.id.right_top_iv_left);
        leftBottomIcon = view.findViewById(R.id.left_bottom_iv);
    }

    /**
     * `true` gives white title text on the `_select` border drawable; `false` gives `color_686E82`
     * text on the plain border.
     */
    public void updateSelection(boolean isLocked) {
        if (isLocked) {
            titleView.setTextColor(itemView.getResources().getColor(R.color.white));
            border.setBackgroundResource(R.drawable.bg_video_player_list_select);
        } else {
            titleView.setTextColor(itemView.getResources().getColor(R.color.color_686E82));
            border.setBackgroundResource(R.drawable.bg_video_player_list);
        }
    }

    /**
     * Inflates `item_video_player_list` against `parent` without attaching it, then binds through
     * the `View` constructor.
     */
    public VideoPlayerViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_player_list, parent, false));
    }
}
