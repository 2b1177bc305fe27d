/*
 * Holds the image and text views of a recommended poster item, looked up once from the given view.
 * Callers fill them through the public fields.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class RecommendPosterViewHolder extends RecyclerView.ViewHolder {

    public ImageView posterImage;
    public TextView posterText;

    public RecommendPosterViewHolder(View itemView) {
        super(itemView);
        posterImage = itemView.findViewById(R.id.item_remmend_poster_img);
        posterText = itemView.findViewById(R.id.item_remmend_poster_tv);
    }

}
