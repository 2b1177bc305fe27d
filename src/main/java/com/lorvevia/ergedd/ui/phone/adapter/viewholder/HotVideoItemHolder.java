/*
 * Binds a video's name and rounded cover image into one hot-video grid item, with view lookups
 * done once in the constructor.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class HotVideoItemHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView coverImage;

    /**
     * The ids iv_image and tv_video_name must exist in the inflated layout, or the fields are null
     * and bind falls into its catch.
     */
    public HotVideoItemHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_image);
        nameView = itemView.findViewById(R.id.tv_video_name);
    }

    /**
     * Any Throwable is caught here. If image loading throws, the name is still set and the cover
     * is cleared.
     */
    public void bind(VideoModel model) {
        try {
            nameView.setText(model.getName());
            // The cover is drawn with corners rounded by 12.0F.
            ImageDisplayer.loadRoundImage(model.getNewImageUrl(), coverImage,12.0F);
        } catch (Throwable e) {
            // Clearing the drawable prevents a recycled cell from showing another video's cover
            // after a failed load.
            coverImage.setImageDrawable(null);
        }
    }
}
