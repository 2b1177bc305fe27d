/*
 * Shows one top-category audio block: two album rows fed from the same playlist, plus either a
 * 5-column album grid or a recommendation layout depending on the style string. The constructor
 * looks up the views and wires the grid's adapter once per holder. bindPlaylists then fills these
 * views for each bind. setPure only stores a flag, and bindPlaylists passes it to the rows, so
 * setPure must be called before bindPlaylists to take effect.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.adapter.AudioTopCategoryNewAdapter;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

import java.util.List;

public class AudioTopCategoryViewHolder extends RecyclerView.ViewHolder {
    public AudioAlbumItemRow row0;
    public AudioAlbumItemRow row1;
    /**
     * Read only inside bindPlaylists, so changing it after a bind has no effect until the next
     * bind.
     */
    public boolean isPure;
    public CategoryTabBean category;
    public final RecyclerView albumList;
    public final AudioTopCategoryNewAdapter adapter;
    public final LinearLayout layoutTopRecommendAlbum;

    public AudioTopCategoryViewHolder(@NonNull View itemView) {
        super(itemView);
        row0 = itemView.findViewById(R.id.row0);
        row1 = itemView.findViewById(R.id.row1);
        layoutTopRecommendAlbum = itemView.findViewById(R.id.ll_top_recommend_album);
        albumList = itemView.findViewById(R.id.rlv_top_recommend_album);
        // The grid lays out 5 album cells per line, and the adapter is attached once here rather
        // than on every bind.
        albumList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
        adapter = new AudioTopCategoryNewAdapter();
        albumList.setAdapter(adapter);
        // Both rows get empty click handlers, so taps on row items do nothing from this holder.
        row0.setClickListener((position, data) -> {});

        row1.setClickListener((position, data) -> {});
    }

    public void bindPlaylists(List<AudioPlaylistModel> playlist, CategoryTabBean category, String style , AudioPathModel pathModel) {
        // A null or empty playlist returns before any view is touched, so a recycled holder keeps
        // whatever it showed for its previous item.
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        this.category = category;
        row0.setCategoy(category);
        row1.setCategoy(category);

        row0.setPure(isPure);
        row1.setPure(isPure);
        // The second row starts at index 3, so it is shown only when the playlist has a fourth
        // entry. For example, 3 items hide it and 5 items show it, rendering from index 3.
        if (playlist.size() <= 3) {
            row1.setVisibility(View.GONE);
        } else {
            row1.setVisibility(View.VISIBLE);
        }
        // first row
        row0.render(playlist, 0,pathModel);
        // second row
        if (playlist.size() > 3) {
            row1.render(playlist, 3,pathModel);
        }

        // Only the exact style "203" shows the grid, which receives the whole playlist. Any other
        // value, including null, hides the grid and shows the recommendation layout instead.
        if ("203".equals(style)) {
            albumList.setVisibility(View.VISIBLE);
            adapter.setCategoryTab(category);
            adapter.setData(playlist);
            layoutTopRecommendAlbum.setVisibility(View.GONE);
        } else {
            albumList.setVisibility(View.GONE);
            layoutTopRecommendAlbum.setVisibility(View.VISIBLE);
        }
    }

    public void setPure(boolean isPure) {
        this.isPure = isPure;
    }
}
