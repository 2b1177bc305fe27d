/*
 * Lists a playlist of videos, each row with a numbered title, lock icon, corner tags and cover
 * image, and highlights the row at selectedPosition. The data comes from setDataList and is held
 * in the base adapter's mDataList. Taps go to the base adapter's mOnClickListener along with the
 * bound position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoPlayerViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TagUtil;

import java.util.List;

public class VideoPlayerAdapter extends BaseRecyclerAdapter<VideoModel> {

    public boolean isEditMode;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    public int selectedPosition = -1;

    public VideoPlayerAdapter(Activity activity) {
        super(activity);
    }

    public int getTotalCount(List<VideoModel> list) {
        // Adds the shielded-video count for the given list to the number of rows held here, so the
        // total also counts the list's shielded videos.
        return mDataList.size() + ShieldManager.sharedInstance().countShieldedVideos(list);
    }

    public void setEditMode(boolean mode) {
        this.isEditMode = mode;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh rebinds every row, which clears the old highlight as well as drawing the
        // new one.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoPlayerViewHolder viewHolder = (VideoPlayerViewHolder) holder;
        viewHolder.updateSelection(position == selectedPosition);
        if (isEditMode) {
            // For position 2 this gives "3. Name-Album"; outside edit mode it is "3. Name".
            viewHolder.titleView.setText((position + 1) + ". " + mDataList.get(position).getName() + "-" + mDataList.get(position).getAlbums().getName());
        } else {
            viewHolder.titleView.setText((position + 1) + ". " + mDataList.get(position).getName());
        }
        if (mDataList.get(position).isLock()) {
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lockIcon.setVisibility(View.GONE);
        }
        // Height and visibility are reset on every bind because the holder may be a recycled view
        // whose layout was changed earlier.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setVisibility(View.VISIBLE);
        TagUtil.setTag(viewHolder.leftTopIcon,viewHolder.rightTopRightIcon,viewHolder.rightTopLeftIcon, viewHolder.leftBottomIcon, mDataList.get(position).getImage_corner());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position, viewHolder.itemView);
                }
            }
        });
        // Skips reloading when the image view already carries this URL, so rebinds such as the
        // full refresh from setSelectedPosition do not reload the same cover.
        if (viewHolder.image.getTag() != null && viewHolder.image.getTag().equals(mDataList.get(position).getNewImageUrl())) {
            return;
        }
        viewHolder.image.setTag(mDataList.get(position).getNewImageUrl());
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        // Uses the view's layout width and height as the target size when layout params exist.
        if (params != null) {
            ImageDisplayer.displayImage(mDataList.get(position).getNewImageUrl(), params.width, params.height, viewHolder.image, R.drawable.default_video_image);
        } else {
            ImageDisplayer.displayImage(mDataList.get(position).getNewImageUrl(), viewHolder.image, R.drawable.default_video_image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoPlayerViewHolder(mActivity, parent);
    }

    @Override
    public void setDataList(@NonNull List dataList) {
        // Keeps the given list reference as the data.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }
}
