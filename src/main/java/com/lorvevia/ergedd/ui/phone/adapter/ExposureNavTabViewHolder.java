package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.Album;

import java.util.List;

/**
 * Holder of the featured page's recommend row. It keeps the albums last bound to it, to be read
 * back by whoever tracks their exposure.
 */
public class ExposureNavTabViewHolder extends RecyclerView.ViewHolder {

    public List<Album> albums;

    public ExposureNavTabViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
