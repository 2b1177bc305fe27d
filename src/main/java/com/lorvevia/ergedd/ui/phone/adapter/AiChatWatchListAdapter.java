/*
 * Shows a flat, pageable list of watch videos with one row per ChatWatchModel. setData replaces
 * the list and addVideos appends a further page. Each holder receives its position and the
 * WatchListListener for taps.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatWatchListVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AiChatWatchListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ChatWatchModel> videos = new ArrayList<>();
    public WatchListListener listener;

    public AiChatWatchListAdapter(Context context, WatchListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the elements into the adapter's own list; null just clears it.
     */
    public void setData(List<ChatWatchModel> videos) {
        this.videos.clear();
        if (videos != null) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored but still causes a refresh. The whole list is rebound, not only the
     * appended range.
     */
    public void addVideos(List<ChatWatchModel> videos) {
        if (videos != null) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AiChatWatchListVideoViewHolder) {
            ((AiChatWatchListVideoViewHolder) holder).bind(videos.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiChatWatchListVideoViewHolder(context, R.layout.aichatwatch_list_video_layout,
                parent, listener);
    }

    public interface WatchListListener {
        void onVideoClick(ChatWatchModel video);
    }
}
