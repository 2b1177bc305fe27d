/*
 * View holder that stores an image and four corner icon views found in the given row view. It does
 * no inflation, and any id absent from that view leaves its field null.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class VideoQmTopViewHolder extends RecyclerView.ViewHolder {
    public ImageView qmTopIcon;

    public ImageView leftTopIcon;
    public ImageView rightTopRightIcon;
    public ImageView rightTopLeftIcon;
    public ImageView leftBottomIcon;
    public VideoQmTopViewHolder(View itemView) {
        super(itemView);
        qmTopIcon = itemView.findViewById(R.id.video_qm_top_iv);
        leftTopIcon = itemView.findViewById(R.id.left_top_iv);
        rightTopRightIcon = itemView.findViewById(R.id.right_top_iv_right);
        rightTopLeftIcon = itemView.findViewById(R.id.right_top_iv_left);
        leftBottomIcon = itemView.findViewById(R.id.left_bottom_iv);
    }
}
