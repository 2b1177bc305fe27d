/*
 * Shows a list of entries, each with a cover image, a title and a history badge, and opens an
 * entry's target URL when its row is tapped. The adapter owns its item list, which replaceAll and
 * clearItems refill before redrawing every row. Each view holder binds one item and handles its
 * own tap. A tap writes the page source and selected album id to static fields before navigating.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;

import java.util.ArrayList;
import java.util.List;

public class AnimatedStarAdapter extends RecyclerView.Adapter<AnimatedStarAdapter.AnimatedStarViewHolder> implements View.OnClickListener {

    public final Context context;
    public final List<BrandEntranceItem> items;

    /**
     * The context must be an Activity, because a row tap casts it to one before navigating.
     */
    public AnimatedStarAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when position is at or past the end, and onBindViewHolder
     * then leaves that row unbound.
     */
    public BrandEntranceItem getItem(int position) {
        if (items != null && items.size() != 0 && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AnimatedStarViewHolder holder, int position) {
        BrandEntranceItem item = getItem(position);
        if (item == null) return;
        holder.bind(item);
    }

    @NonNull
    @Override
    public AnimatedStarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.animated_star_list_item_layout, parent, false);
        return new AnimatedStarViewHolder(view);
    }

    /**
     * The elements are added to the adapter's own list, so values must not be null, because
     * ArrayList.addAll rejects null.
     */
    public void replaceAll(List<BrandEntranceItem> values) {
        this.items.clear();
        this.items.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    public class AnimatedStarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView albumImage;
        public final ImageView historyTag;
        public final TextView titleView;
        public BrandEntranceItem item;

        public AnimatedStarViewHolder(@NonNull View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.album_img);
            historyTag = itemView.findViewById(R.id.iv_history_tag);
            titleView = itemView.findViewById(R.id.album_title);
        }

        public void bind(BrandEntranceItem item) {
            this.item = item;
            final String imgUrl = item.getSqu_image();

            // Both branches set visibility because holders are reused and may still show the
            // previous row's badge.
            if (AppUrls.animatedStarHistory.getIds().contains(item.getAlbum_id())) {
                historyTag.setVisibility(View.VISIBLE);
            } else {
                historyTag.setVisibility(View.GONE);
            }

            ImageDisplayer.displayImage(imgUrl, albumImage);

            titleView.setText(item.getTitle());
            // The holder itself is the listener and reads the item field at tap time, so a reused
            // holder acts on its newest item.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // ignore repeated clicks within 500 ms
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // A non-empty search source takes priority over "play_star".
            if (!TextUtils.isEmpty(PageSourceConstants.VIDEO_SEARCH_SOURCE)) {
                PageSourceConstants.VIDEO_SOURCE = PageSourceConstants.VIDEO_SEARCH_SOURCE;
            } else {
                PageSourceConstants.VIDEO_SOURCE = "play_star";
            }
            AppUrls.selectedAlbumId = item.getAlbum_id();
            Utility.parseTargetUrl((Activity) context, item.getUrl());
        }
    }

    /**
     * Every holder of this adapter shares this field, so a tap on any row within 500 ms of a tap
     * on another row is ignored as well.
     */
    public long lastClickTime = 0;
}
