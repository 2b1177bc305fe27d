/*
 * Records which posters or albums a row showed, and its position, title and subtitle, so other
 * code can read them back later. It does no view work.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Poster;

import java.util.List;

public class ExposureTopCategoryHolder extends RecyclerView.ViewHolder {

    /**
     * Both update methods overwrite this, so it always holds the position from the latest update
     * of either kind.
     */
    public int position;
    public List<Poster> posters;
    public List<Album> albums;
    public String title;
    public String subtitle;

    public ExposureTopCategoryHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Albums, title and subtitle are left untouched here, so values from an earlier updateAlbums
     * can remain alongside new posters.
     */
    public void updatePosters(List<Poster> posters, int position) {
        this.position = position;
        this.posters = posters;
    }

    /**
     * The posters list is not cleared, so a holder can hold both lists at once.
     */
    public void updateAlbums(List<Album> albums, String title, String subtitle, int position) {
        this.albums = albums;
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
    }
}
