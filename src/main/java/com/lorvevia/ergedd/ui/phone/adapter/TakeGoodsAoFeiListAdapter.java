/*
 * Shows a list of TakeGoodsAlbumModule cards in which the item's type picks either a card holder
 * (1) or an empty placeholder (2). Only cards are ever bound. A card shows the image (using the
 * gif loader when the URL contains ".gif"), the name, the description, up to two tinted ability
 * tags and an optional age tag. Tapping a card sends the module's video_model to the listener.
 * listener is a plain field read in createHolder, so it must be set before holders are created.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.CollectionUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.AbilityTags;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumModule;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TakeGoodsAlbumEmptyViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

import java.util.List;

public class TakeGoodsAoFeiListAdapter extends BaseAdapter<TakeGoodsAlbumModule, BaseViewHolder> {
    /**
     * Captured by each card holder when it is created; changing this field later does not reach
     * holders that already exist.
     */
    public GoodsVideoListener listener;

    @Override
    public void bindHolder(@NonNull TakeGoodsAlbumModule item, @NonNull BaseViewHolder holder, int position) {
        // Type 2 placeholders are created but never bound here.
        if (getItemViewType(position) == 1) {
            ((TakeGoodsListViewHolder) holder).bindModule(getDatas().get(position), position);
        }
    }

    @Override
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 returns null.
        switch (viewType) {
            case 1:
                return new TakeGoodsListViewHolder(mContext, R.layout.take_goods_aofei_list_item_layout,
                        parent, listener);

            case 2:
                return new TakeGoodsAlbumEmptyViewHolder(mContext, R.layout.layout_take_goods_album_empty_view, parent);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item's own type field; a null entry gives 0, which
        // createHolder does not handle.
        List<TakeGoodsAlbumModule> data = getDatas();
        if (data.get(position) != null) {
            return data.get(position).type;
        }
        return 0;
    }

    /**
     * Passes null to BaseAdapter; because it is protected, instances come from subclasses or from
     * classes in this package.
     */
    protected TakeGoodsAoFeiListAdapter() {
        super(null);
    }

    public static class TakeGoodsListViewHolder extends BaseViewHolder {

        public final GoodsVideoListener listener;
        /**
         * Set on each bind and read by the click listener at tap time, so a tap follows whatever
         * item was bound last.
         */
        public TakeGoodsAlbumModule module;

        public ImageView albumImage;
        public TextView titleView;
        public TextView descView;
        public TextView tagView0;
        public TextView tagView1;
        public TextView ageTagView;

        public TakeGoodsListViewHolder(Context context, int resId, ViewGroup parent, GoodsVideoListener listener) {
            super(context, resId, parent);
            this.listener = listener;
        }

        @Override
        public void initView(View recyclerView) {
            albumImage = recyclerView.findViewById(R.id.albumImg);
            titleView = recyclerView.findViewById(R.id.tv_title);
            descView = recyclerView.findViewById(R.id.tv_desc);
            tagView0 = recyclerView.findViewById(R.id.tv_tag_0);
            tagView1 = recyclerView.findViewById(R.id.tv_tag_1);
            ageTagView = recyclerView.findViewById(R.id.tv_age_tag);

            // Registered once per holder; it does nothing until a module has been bound.
            recyclerView.setOnClickListener(v -> {
                if (listener != null && module != null) {
                    listener.onVideoClick(module.video_model);
                }
            });
        }


        public void bindModule(TakeGoodsAlbumModule item, int position) {
            module = item;
            try {
                // Any URL containing ".gif" goes to the gif loader. A null `image` throws here and
                // the image view is cleared so a recycled holder does not keep the previous image.
                if (item.image.contains(".gif")) {
                    ImageDisplayer.displayGif(albumImage, item.image);
                } else {
                    ImageDisplayer.displayImage(item.image, albumImage);
                }
            } catch (Exception e) {
                albumImage.setImageDrawable(null);
            }
            // A null or empty name becomes "" so the previous title is not kept.
            titleView.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            final String desc = TextUtils.isEmpty(module.description) ? "" : module.description;
            descView.setText(desc);
            // Both tags are hidden first so a recycled card does not show stale tags; INVISIBLE
            // keeps their space in the layout.
            tagView0.setVisibility(View.INVISIBLE);
            tagView1.setVisibility(View.INVISIBLE);
            final List<AbilityTags> tags = module.ability_tags;
            // Counts a null tag list as zero, so no tag is shown and nothing is indexed.
            int size = CollectionUtils.size(tags);
            if (size >= 1) {
                tagView0.setVisibility(View.VISIBLE);
                AbilityTags absTag = tags.get(0);
                tagView0.setText(absTag.getName());
                // If the colour fails to parse, csl stays null, and setting a null tint list
                // removes any tint left from an earlier bind.
                ColorStateList csl = null;
                try {
                    csl = ColorStateList.valueOf(Color.parseColor(absTag.getColor()));
                } catch (Exception e) {
                    // ignore
                }
                ViewCompat.setBackgroundTintList(tagView0, csl);
            }

            // Only the first two tags are displayed; any further tags are ignored.
            if (size >= 2) {
                tagView1.setVisibility(View.VISIBLE);
                AbilityTags absTag = tags.get(1);
                tagView1.setText(absTag.getName());
                ColorStateList csl = null;
                try {
                    csl = ColorStateList.valueOf(Color.parseColor(absTag.getColor()));
                } catch (Exception e) {
                    // ignore
                }
                ViewCompat.setBackgroundTintList(tagView1, csl);
            }
            String ageTag = item.age_tag;
            if (TextUtils.isEmpty(ageTag)) {
                // Unlike the tags, the age tag uses GONE, so its space collapses when it is empty.
                ageTagView.setVisibility(View.GONE);
            } else {
                ageTagView.setText(ageTag);
                ageTagView.setVisibility(View.VISIBLE);
            }
        }
    }
}
