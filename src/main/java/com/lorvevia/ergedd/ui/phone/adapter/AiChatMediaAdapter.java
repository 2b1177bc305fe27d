/*
 * Shows the search results of one SearchModel as a short list of sections, one per entry in items.
 * The strings "1", "2" and "3" pick album, video and playlist sections, and any other string picks
 * an audio section. Each section holder gets the whole matching list from searchModel, together
 * with search_key and the shared ChatActionListener, so the holders do the detailed binding. The
 * caller chooses which sections appear, and in what order, through items.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.view.chat.ChatMediaAlbumViewHolder;
import com.lorvevia.ergedd.view.chat.ChatMediaAudioAlbumViewHolder;
import com.lorvevia.ergedd.view.chat.ChatMediaAudioViewHolder;
import com.lorvevia.ergedd.view.chat.ChatMediaVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AiChatMediaAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The empty initial list is always replaced by the constructor argument. That argument is
     * stored by reference, so later edits to the caller's list change the rows here.
     */
    public List<String> items = new ArrayList<>();
    public SearchModel searchModel;
    public AiChatAdapter.ChatActionListener listener;

    public AiChatMediaAdapter(Context context, List<String> items,
                                  SearchModel searchModel,
                                  AiChatAdapter.ChatActionListener listener) {
        this.context = context;
        this.searchModel = searchModel;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * For example, items ["2", "x"] give view types 2 and 4: a video section, then an audio
     * section.
     */
    @Override
    public int getItemViewType(int position) {
        String item = items.get(position);
        if ("1".equals(item)) {
            return 1;
        } else if ("2".equals(item)) {
            return 2;
        } else if ("3".equals(item)) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position is not used. Every holder of one type renders the same list, so a repeated code
        // in items shows the same section twice.
        if (holder instanceof ChatMediaAlbumViewHolder) {
            ((ChatMediaAlbumViewHolder) holder).render(searchModel.albums, searchModel.search_key,
                    listener);
        } else if (holder instanceof ChatMediaVideoViewHolder) {
            ((ChatMediaVideoViewHolder) holder).render(searchModel.videos, searchModel.search_key,
                    listener);
        } else if (holder instanceof ChatMediaAudioAlbumViewHolder) {
            ((ChatMediaAudioAlbumViewHolder) holder).render(searchModel.playlists,
                    searchModel.search_key,
                    listener);
        } else if (holder instanceof ChatMediaAudioViewHolder) {
            ((ChatMediaAudioViewHolder) holder).render(searchModel.audios, searchModel.search_key,
                    listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 4 reaches the else branch and builds an audio holder.
        if (viewType == 1) {
            return new ChatMediaAlbumViewHolder(context, R.layout.view_chat_media_album_layout,
                    parent);
        } else if (viewType == 2) {
            return new ChatMediaVideoViewHolder(context, R.layout.view_chat_media_video_layout,
                    parent);
        } else if (viewType == 3) {
            return new ChatMediaAudioAlbumViewHolder(context,
                    R.layout.view_chat_media_playlist_layout, parent);
        } else {
            return new ChatMediaAudioViewHolder(context, R.layout.view_chat_media_audio_layout,
                    parent);
        }
    }
}
