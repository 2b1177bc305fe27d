/*
 * Binds posters to a caption and an image, and opens the poster's album on tap. The caption falls
 * back to a fixed label when the poster name is empty. The image prefers the vertical URL and
 * falls back to getNewImageUrl. context and posters are public fields with no setter here, so both
 * must be assigned before rows are created and bound: onCreateViewHolder inflates with context and
 * onBindViewHolder reads posters.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Poster;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.RecommendPosterViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class RecommendPosterAdapter extends RecyclerView.Adapter<RecommendPosterViewHolder> {

    public Context context;
    public List<Poster> posters;

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecommendPosterViewHolder holder, final int position) {
        String name = posters.get(position).getName();
        if (!TextUtils.isEmpty(name)){
            holder.posterText.setText(name);
        }else{
            holder.posterText.setText("视频专辑");
        }
        // Both URLs come from the poster's album, which must be non-null here.
        if (!TextUtils.isEmpty((posters.get(position).getAlbum().getNewImageVerUrl()))) {
            ImageDisplayer.displayImage(posters.get(position).getAlbum().getNewImageVerUrl(), holder.posterImage, true, R.drawable.default_poster_image);
        }else{
            ImageDisplayer.displayImage(posters.get(position).getAlbum().getNewImageUrl(), holder.posterImage, true, R.drawable.default_poster_image);
        }

        // The listener looks the poster up again by its captured position at tap time rather than
        // holding the bound object.
        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);
                Album album = posters.get(position).getAlbum();
                String title = posters.get(position).getName();
                // The album's play count is narrowed to int for the album screen's count argument.
                int count = (int) posters.get(position).getAlbum().getPlay_count();
                VideoAlbumActivity.start(context,album,title,count);
            }
        });
    }

    @Override
    public RecommendPosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_remmend_poster, null);

        RecommendPosterViewHolder holder = new RecommendPosterViewHolder(view);
        return holder;
    }
}
