/*
 * Shows recommendation entries as VideoRecommendItemView icons and forwards taps to an
 * ItemClickListener. The list passed to the constructor is used directly and can be modified later
 * by setItems and clear2. replaceAll keeps at most the first three entries. Each bound view stores
 * its entity and position as view tags, and the click listener reads the position back from those
 * tags.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.RecommendInfoEntity;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.view.VideoRecommendItemView;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendAdapter extends BaseRecyclerAdapter<VideoRecommendAdapter.VideoRecommendViewHolder> implements View.OnClickListener {
    private Context context;
    private List<RecommendInfoEntity> items;
    private ItemClickListener clickListener;

    public VideoRecommendAdapter(Activity activity, List<RecommendInfoEntity> items) {
        super(activity);
        this.context = activity;
        this.items = items;
    }

    /**
     * If a different list is already held, its contents are replaced in place, which also changes
     * the caller's list that was given to the constructor. If the same list or no list is held,
     * the reference is adopted as is.
     */
    private void setItems(List<RecommendInfoEntity> items) {
        if (this.items != null && this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place and refreshes only when something was actually removed, so an empty or
     * missing list causes no redraw.
     */
    public void clear2() {
        if (items != null) {
            if (items.size() != 0) {
                items.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null when there is no list or the position is past the last index; for example, with
     * 3 items, position 3 returns null.
     */
    public RecommendInfoEntity getItem(int position) {
        if (items == null) {
            return null;
        }
        if (position > items.size() - 1) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public VideoRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false lets the row's XML layout params apply
        // without adding the view twice.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.video_recommend_item_layout, parent, false);
        return new VideoRecommendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // 这里不需要了
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A missing list or a null entry returns before any view, tag or listener is set.
        if (items == null || items.get(position) == null) {
            return;
        }
        if (holder instanceof VideoRecommendViewHolder) {
            RecommendInfoEntity entity = items.get(position);
            VideoRecommendViewHolder viewHolder = (VideoRecommendViewHolder) holder;
            ((VideoRecommendItemView) viewHolder.itemView).setImageUrl(entity.getIcon());
            RecommendInfoEntity info = items.get(position);
            // The click listener reads the position from this tag at tap time, so the tag must be
            // set on every bind to match the recycled view's current row.
            viewHolder.itemView.setTag(R.id.video_recommend_info, info);
            viewHolder.itemView.setTag(R.id.video_recommend_position, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag(R.id.video_recommend_position);
                    if (null != clickListener) {
                        clickListener.onItemClick(pos, v);
                    }
                }
            });
            viewHolder.bind(entity, position);
        }
    }

    /**
     * With 5 entries a new list of entries 0 to 2 is built. With 3 or fewer the caller's list is
     * passed on, and it may become the adapter's own list.
     */
    public void replaceAll(List<RecommendInfoEntity> items){
        if (items.size()>3){
            List<RecommendInfoEntity> entities = new ArrayList<>();
            for (int i =0;i<3;i++){
                entities.add(items.get(i));
            }
            setItems(entities);
        }else {
            setItems(items);
        }

    }

    @Override
    public void setOnClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the entity and position from the last bind call; the shown code only writes these
     * fields.
     */
    public static class VideoRecommendViewHolder extends RecyclerView.ViewHolder {
        private RecommendInfoEntity entity;
        private int position;

        public VideoRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(RecommendInfoEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }
    }
}
