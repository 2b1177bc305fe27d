/*
 * Shows one group's tags as selectable chips. A click clears the selected flag on tags with other
 * ids, marks the clicked tag, redraws, and then tells the listener which position and tag were
 * chosen. Selection is stored on the tag objects themselves. onBindViewHolder reads it back to
 * choose the highlighted or plain background and text color, so the choice outlives rebinding.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioCategoryBean;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;

public class AlbumCategoryTagAdapter extends BaseRecyclerAdapter<AudioCategoryBean.TagsBean.TagsInnerBean> {
    public OnTagSelectedListener tagSelectListener;
    public Activity activity;

    public AlbumCategoryTagAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int tagPosition, AudioCategoryBean.TagsBean.TagsInnerBean tagInner);
    }

    private void onTagClicked(AudioCategoryBean.TagsBean.TagsInnerBean tagInner, int tagPosition, View v) {
        notifyDataSetChanged();
        // Tags are compared by id, not by identity. Any tag sharing the clicked tag's id keeps its
        // selected flag.
        for (AudioCategoryBean.TagsBean.TagsInnerBean tag : mDataList) {
            if (tag.getId() != tagInner.getId() && tag.isSelected()) {
                tag.setSelected(false);
            }
        }
        tagInner.setSelected(true);
        // The redraw happens before the listener runs, so the new highlight is requested even if
        // the listener changes the data.
        notifyDataSetChanged();
        if (tagSelectListener != null) {
            tagSelectListener.onTagSelected(tagPosition, tagInner);
        }
    }

    public void setTagSelectListener(OnTagSelectedListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Skips foreign holders, positions past the end and null entries, leaving such a holder as
        // it was.
        if (holder instanceof AlbumCategoryTagHolder && mDataList != null && mDataList.size() > position) {
            AudioCategoryBean.TagsBean.TagsInnerBean tagInner = mDataList.get(position);
            if (tagInner == null) {
                return;
            }
            final AlbumCategoryTagHolder holder_ = (AlbumCategoryTagHolder) holder;
            holder_.tagText.setText(tagInner.getName());
            holder_.tagText.setBackgroundResource(tagInner.isSelected() ? R.drawable.shape_corner18_bg_fff7d3 : R.drawable.shape_corner18_bg_686e82);
            if (activity != null) {
                // Text color needs the activity's resources, so without an activity only the
                // background reflects selection.
                holder_.tagText.setTextColor(activity.getResources().getColor(tagInner.isSelected() ? R.color.color_FF6F2B : R.color.color_686E82));
            }
            // position is captured at bind time, so a stale index is reported if the list changes
            // without a rebind.
            holder_.tagText.setOnClickListener((v) -> onTagClicked(tagInner, position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_album_tag_layout, parent, false);
        return new AlbumCategoryTagHolder(view);
    }

    /**
     * Holds the single tag TextView that is looked up once from item_album_tag_layout.
     */
    public static class AlbumCategoryTagHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public AlbumCategoryTagHolder(@NonNull View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tv_tag);
        }
    }
}
