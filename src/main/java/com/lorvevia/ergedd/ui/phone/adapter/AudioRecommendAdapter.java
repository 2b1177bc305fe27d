/*
 * Shows at most one row of recommended playlists, and that row's AudioRecommendHolder receives the
 * full list. setPlaylists copies into the adapter's own list and does not notify, so callers must
 * trigger a refresh themselves.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioRecommendHolder;

import java.util.ArrayList;
import java.util.List;

public class AudioRecommendAdapter extends RecyclerView.Adapter {
    public List<AudioPlaylistModel> playlists = new ArrayList<>();

    public void setPlaylists(List<AudioPlaylistModel> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
    }

    @Override
    public int getItemCount() {
        // More than three playlists gives one row. Otherwise integer division decides: exactly
        // three gives 1, and zero to two give 0, so nothing shows.
        if (playlists == null) {
            return 0;
        } else if (playlists.size() > 3) {
            return 1;
        }
        return playlists.size() / 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioRecommendHolder audioHolder = (AudioRecommendHolder) holder;
        // Every row gets the whole list and the position is not used.
        audioHolder.bindRecommend(this.playlists);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_audio_player_recommend, parent, false);
        return new AudioRecommendHolder(view);
    }
}
