/*
 * Binds one popular study album: loads its cover with a corner value of 12 and shows its name.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class StudyHotItemHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView nameView;

    public StudyHotItemHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_image);
        nameView = itemView.findViewById(R.id.tv_video_name);
    }

    public void bind(Album albumModel) {
        // Any Throwable from this block, for example from a null album, is swallowed. The views
        // then keep whatever an earlier bind set.
        try {
            ImageDisplayer.loadRoundImage(albumModel.getNewImageUrl(), imageView, 12.0F);
            nameView.setText(albumModel.getName());
        } catch (Throwable e) {
        }

    }
}
