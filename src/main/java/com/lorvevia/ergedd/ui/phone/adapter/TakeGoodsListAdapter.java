/*
 * Shows VideoModel items as cards with a vertical image and a title, except that an item with a
 * negative id is shown as an empty placeholder. The type is derived from the id, not from a type
 * field: 2 for a negative id, otherwise 1. Only type 1 holders are bound, and tapping a card
 * passes its VideoModel to the listener.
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
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TakeGoodsAlbumEmptyViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

import java.util.List;

public class TakeGoodsListAdapter extends BaseAdapter<VideoModel, BaseViewHolder> {
    /**
     * Given to each card holder when it is created; placeholder holders get none.
     */
    public final GoodsVideoListener listener;

    public TakeGoodsListAdapter(Context context, GoodsVideoListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void bindHolder(@NonNull VideoModel item, @NonNull BaseViewHolder holder, int position) {
        // Placeholder rows (type 2) are never bound.
        if (getItemViewType(position) == 1) {
            ((TakeGoodsListViewHolder) holder).bindVideo(getDatas().get(position), position);
        }
    }

    @Override
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 returns null, although getItemViewType only yields those two.
        switch (viewType) {
            case 1:
                return new TakeGoodsListViewHolder(mContext, R.layout.take_goods_list_item_layout,
                        parent, listener);

            case 2:
                return new TakeGoodsAlbumEmptyViewHolder(mContext, R.layout.layout_take_goods_album_empty_view, parent);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item and any id of 0 or above both give type 1.
        List<VideoModel> data = getDatas();
        if (data.get(position) != null) {
            // a negative id marks the empty placeholder item
            if (data.get(position).getId() < 0) {
                return 2;
            }
        }
        return 1;
    }

    public static class TakeGoodsListViewHolder extends BaseViewHolder {

        public final GoodsVideoListener listener;
        /**
         * Kept so the click listener, registered once in initView, sends the most recently bound
         * video.
         */
        public VideoModel video;

        public ImageView albumImage;
        public TextView titleView;

        public TakeGoodsListViewHolder(Context context, int resId, ViewGroup parent, GoodsVideoListener listener) {
            super(context, resId, parent);
            this.listener = listener;
        }

        @Override
        public void initView(View recyclerView) {
            albumImage = recyclerView.findViewById(R.id.albumImg);
            titleView = recyclerView.findViewById(R.id.tv_title);
            // A tap does nothing until a video has been bound or when no listener was supplied.
            recyclerView.setOnClickListener(v -> {
                if (listener != null && video != null) {
                    listener.onVideoClick(video);
                }
            });
        }

        public void bindVideo(VideoModel item, int position) {
            video = item;
            try {
                // A URL containing ".gif" anywhere uses the gif loader. Failures are swallowed
                // and the image is cleared.
                if (item.getImage_ver().contains(".gif")) {
                    ImageDisplayer.displayGif(albumImage, item.getImage_ver());
                } else {
                    ImageDisplayer.displayImage(item.getImage_ver(), albumImage);
                }
            } catch (Exception e) {
                albumImage.setImageDrawable(null);
            }
            // A null or empty name shows as "", which clears the previous title on a recycled
            // card.
            titleView.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        }
    }
}
