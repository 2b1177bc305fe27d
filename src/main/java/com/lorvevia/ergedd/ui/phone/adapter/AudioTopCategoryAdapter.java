/*
 * Shows a whole set of audio playlists as one row. The adapter holds the playlist list, a category
 * tab, a tab name, a title flag and a path model. It reports one item when the list has entries
 * and none when it is empty. On bind, it passes all of that state to a single
 * AudioTopCategoryViewHolder inflated from the recommend layout. Callers fill the public list and
 * call the setters before the RecyclerView binds.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioTopCategoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AudioTopCategoryAdapter extends RecyclerView.Adapter {
    public final List<AudioPlaylistModel> playlists = new ArrayList<>();
    public CategoryTabBean categoryTab;
    public String tabName;
    public boolean showTitle;
    public AudioPathModel pathModel;

    public void setCategoryTab(CategoryTabBean categoryTab) {
        this.categoryTab = categoryTab;
    }

    public void setPathModel(AudioPathModel pathModel) {
        this.pathModel = pathModel;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public int getItemCount() {
        // The count is 0 or 1, never the list size, because the holder draws every playlist
        // itself. Since playlists is final and initialised, only the isEmpty test decides the
        // result.
        return playlists == null || playlists.isEmpty() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever builds AudioTopCategoryViewHolder.
        AudioTopCategoryViewHolder categoryHolder = (AudioTopCategoryViewHolder) holder;
        categoryHolder.setPure(showTitle);
        categoryHolder.bindPlaylists(playlists, categoryTab, tabName, pathModel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_audio_recommend_new, parent, false);
        return new AudioTopCategoryViewHolder(view);
    }
}
