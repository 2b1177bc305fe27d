/*
 * Shows one cell per audio playlist, with its cover and title, and turns a tap into navigation.
 * setData swaps in the caller's list and redraws everything. onBindViewHolder reads the playlist
 * at the position, loads its cover through loadCover and sets its title. It then attaches a click
 * handler that builds an AudioPathModel from the position and the playlist's scheme fields, and
 * passes the resulting URL to Utility.parseTargetUrl.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class AudioTopCategoryNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<AudioPlaylistModel> playlists;
    public CategoryTabBean categoryTab;

    public void setCategoryTab(CategoryTabBean categoryTab) {
        this.categoryTab = categoryTab;
    }

    @Override
    public int getItemCount() {
        // This equals playlists.size(), or 0 when no list has been set.
        return (playlists != null && playlists.size() > 0) ? playlists.size() : 0;
    }

    @NonNull
    @Override
    public AudioTopCategoryNewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audiotop_category_new_layout, parent, false);
        return new AudioTopCategoryNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AudioTopCategoryNewViewHolder) {
            // If the list is missing or shorter than the position, binding stops and the holder
            // keeps whatever it showed before.
            if (playlists == null || playlists.size() <= position) {
                return;
            }
            AudioPlaylistModel playlist = playlists.get(position);
            if (playlist == null) {
                return;
            }
            // An empty cover skips loading, so a recycled holder keeps its previous image.
            if (!TextUtils.isEmpty(playlist.getCover())) {
                loadCover(playlist.getCover(), ((AudioTopCategoryNewViewHolder) holder).categoryImage);
            }
            ((AudioTopCategoryNewViewHolder) holder).categoryName.setText(playlist.getTitle());
            holder.itemView.setOnClickListener(v -> {
                // albumId stays "" when scheme_data is null or empty. Only the first entry is
                // used.
                String albumId = "";
                if (playlist.getScheme_data() != null && playlist.getScheme_data().size() > 0) {
                    albumId = playlist.getScheme_data().get(0);
                }
                AudioPathModel pathModel = new AudioPathModel();
                // p1 is the 1-based position captured at bind time, so the first cell (position 0)
                // reports "1".
                pathModel.p1 = String.valueOf(position + 1);
                pathModel.t = playlist.getScheme_id();
                pathModel.tn = albumId;
                // Navigation only happens when the view's context is an Activity; from any other
                // context the tap does nothing.
                if (v.getContext() instanceof Activity) {
                    String targetUrl = Utility.getUriForAudioPath(playlist.getScheme(), pathModel);
                    Utility.parseTargetUrl((Activity) v.getContext(), targetUrl);
                }
            });
        }
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * at the next bind. A null list yields zero items.
     */
    public void setData(List<AudioPlaylistModel> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    /**
     * The ImageView's tag remembers the last cover URL requested for it. A rebind with the same
     * URL returns early instead of reloading. Any other URL replaces the tag and loads the image
     * at 64dp by 64dp, converted to pixels.
     */
    public final void loadCover(final String cover, final ImageView picture) {
        final Object tag = picture.getTag();
        if (tag != null && tag.equals(cover)) {
            return;
        }
        picture.setTag(cover);
        ImageDisplayer.displayImage(cover, Utility.dp2px(64), Utility.dp2px(64), picture);
    }


    /**
     * Looks up the cell's root layout, cover image and name text once per holder.
     */
    public static class AudioTopCategoryNewViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView categoryImage;
        public TextView categoryName;

        public AudioTopCategoryNewViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_category_root);
            categoryImage = itemView.findViewById(R.id.iv_category);
            categoryName = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
