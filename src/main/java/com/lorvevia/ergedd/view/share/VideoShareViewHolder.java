/*
 * A row holder for one share option. The constructor binds its three views through ButterKnife.
 * onBindViewHolder then fills the name and image from a model and sets a click handler on the row
 * that reports the clicked view and model to the listener.
 */
package com.lorvevia.ergedd.view.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class VideoShareViewHolder extends RecyclerView.ViewHolder {

    private VideoShareListener mVideoShareListener;

    @BindView(R.id.shareitem_lay)
    public View mainLay;
    @BindView(R.id.shareitem_name)
    public TextView nameView;
    @BindView(R.id.shareitem_img)
    public ImageView imageView;

    public VideoShareViewHolder(View itemView, VideoShareListener videoShareListener) {
        super(itemView);
        // This must run before onBindViewHolder, or the bound view fields are still null.
        ButterKnife.bind(this, itemView);
        mVideoShareListener = videoShareListener;

    }

    public void onBindViewHolder(VideoShareModel videoShareModel) {
        nameView.setText(videoShareModel.name);
        imageView.setImageResource(videoShareModel.img);
        // Each bind replaces the previous handler, so a recycled row reports the model it now
        // shows.
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, clicks are ignored.
                if (null != mVideoShareListener) {
                    mVideoShareListener.onItemClicked(view, videoShareModel);
                }

            }
        });
    }
}
