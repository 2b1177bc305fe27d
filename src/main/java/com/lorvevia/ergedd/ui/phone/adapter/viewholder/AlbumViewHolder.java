package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    /**
     * 视频列表数量（9首）
     */
    public TextView countText;
    /**
     * 视频列表主标题名
     */
    public TextView nameText;
    /**
     * 简介
     */
    public TextView descText;
    /**
     * 分割线
     */
    public View divider;
    /**
     * 封面
     */
    public RoundedImageView coverImage;

    /**
     * 信息
     */
    public TextView infoText;
    /**
     * 标志
     */
    public ImageView tagImage;

    public ImageView chooseImage;
    public ImageView leftTopImage;
    public ImageView rightTopImage;
    public ImageView rightTopLeftImage;
    public ImageView leftBottomImage;

    public AlbumViewHolder(View itemView) {
        super(itemView);

        countText = itemView.findViewById(R.id.tv_item_category_list_counts);
        nameText = itemView.findViewById(R.id.tv_item_category_list_name);
        descText = itemView.findViewById(R.id.tv_item_category_list_desc);
        divider = itemView.findViewById(R.id.view_item_category_list_divier);
        coverImage = itemView.findViewById(R.id.rcniv_item_category_list_image);
        infoText = itemView.findViewById(R.id.album_info);
        tagImage = itemView.findViewById(R.id.album_tag);
        chooseImage = itemView.findViewById(R.id.item_tablet_video_choose);
        leftTopImage = itemView.findViewById(R.id.left_top_iv);
        rightTopImage = itemView.findViewById(R.id.right_top_iv_right);
        rightTopLeftImage = itemView.findViewById(R.id.right_top_iv_left);
        leftBottomImage = itemView.findViewById(R.id.left_bottom_iv);
    }

    public AlbumViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false));
    }

    /**
     * Holders are recycled, so the visible branch must restore the 105dp height and visibility
     * that a collapsed row may have left. The collapsing branch returns before any text, cover or
     * click handler is set. For index 0, an album named Rain and 9 videos, the row reads "1. Rain"
     * and "共9首".
     */
    public void bind(final Context context, final int index, final Album album) {
        if (ChannelUtil.isGooglePlay() && album.isCopyright_sensitive() == 1) {
            itemView.getLayoutParams().height = 0;
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.getLayoutParams().height = Utility.dp2px(105);
            itemView.setVisibility(View.VISIBLE);
        }
        final String name = album.getName();
        final int count = album.getVideo_count();
        nameText.setText((index + 1) + ". " + name);
        countText.setText("共" + count + "首");
        divider.setVisibility(View.VISIBLE);
        final String imageUrl = album.getNewImageUrl();
        loadCover(imageUrl);
        // Captures this bind's album, so a tap launches the album shown now.
        itemView.setOnClickListener(v -> VideoPlayLauncher.startAlbum(context, album));
        infoText.setVisibility(View.VISIBLE);
        tagImage.setVisibility(View.VISIBLE);
    }

    public void loadCover(String coverUrl) {
        ImageView coverImage = this.coverImage;
        loadImage(coverImage, coverUrl);
    }

    /**
     * Skips the request when the view's tag already equals the URL. Otherwise it stores the URL as
     * the tag first and loads the image with sizes of 157 and 90 dp converted to pixels.
     */
    public final void loadImage(final ImageView coverImage, final String coverUrl) {
        if (coverImage.getTag() != null && coverImage.getTag().equals(coverUrl)) {
            return;
        }

        coverImage.setTag(coverUrl);
        ImageDisplayer.displayImage(coverUrl, Utility.dp2px(157), Utility.dp2px(90), coverImage);
    }
}
