/*
 * Hosts a horizontally scrolling list inside one row of an outer list. The constructor finds the
 * inner HorizontalRecyclerView, gives it a horizontal LinearLayoutManager and attaches the adapter
 * passed in. The caller keeps that adapter and updates its data.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAlbumHistoryAdapter;
import com.lorvevia.ergedd.view.HorizontalRecyclerView;

public class VideoAlbumHistoryHolder extends RecyclerView.ViewHolder {
    public HorizontalRecyclerView recyclerView;
    public VideoAlbumHistoryAdapter adapter;

    public VideoAlbumHistoryHolder(@NonNull View itemView, VideoAlbumHistoryAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        recyclerView = itemView.findViewById(R.id.item_video_album_recyclerView);
        // A RecyclerView lays out no items without a layout manager. This one is built from the
        // row's own context and switched to horizontal before being attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
    }
}
