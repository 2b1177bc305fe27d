/*
 * A RecyclerView adapter that shows a list of share options. It inflates view_video_share_item for
 * each row and hands that row's model to a VideoShareViewHolder. Every holder shares the one
 * listener given to the constructor.
 */
package com.lorvevia.ergedd.view.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

import java.util.ArrayList;
import java.util.List;

public class VideoShareAdapter extends RecyclerView.Adapter {


    private List<VideoShareModel> mShareModelList = new ArrayList<>();

    private VideoShareListener mVideoShareListener;

    public VideoShareAdapter(List<VideoShareModel> shareModelList, VideoShareListener videoShareListener) {
        this.mVideoShareListener = videoShareListener;
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list don't alter the rows. A null list gives zero items.
        mShareModelList.clear();
        if (shareModelList != null) {
            mShareModelList.addAll(shareModelList);
        }
    }

    @Override
    public int getItemCount() {
        return mShareModelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // This cast holds because onCreateViewHolder only ever creates VideoShareViewHolder
        // instances.
        VideoShareViewHolder shareViewHolder = (VideoShareViewHolder) viewHolder;
        VideoShareModel shareModel = mShareModelList.get(i);
        shareViewHolder.onBindViewHolder(shareModel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_video_share_item, viewGroup, false);

        return new VideoShareViewHolder(view, mVideoShareListener);
    }
}
