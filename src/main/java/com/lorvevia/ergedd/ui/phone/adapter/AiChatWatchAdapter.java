/*
 * Flattens a ChatWatchRecommendModel into a scrolling panel: one header row, then for each
 * non-empty category a title row followed by its first videos. setRecommend rebuilds dataItems,
 * and every position after the header maps to dataItems at position minus one. Title and video
 * holders report taps through WatchPanelListener.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.watch.AiChatWatchData;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchCateModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchRecommendModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatWatchHeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatWatchTitleViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatWatchVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AiChatWatchAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Rows below the header in display order, with category entries and video entries interleaved.
     * Each video entry carries its index within its category.
     */
    public List<AiChatWatchData> dataItems = new ArrayList<>();
    public ChatWatchRecommendModel recommendData;
    public WatchPanelListener listener;

    public AiChatWatchAdapter(Context context, WatchPanelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null or empty categories are skipped and get no title row. For example, categories holding
     * 6, 0 and 2 videos give a title, 4 videos, a title and 2 videos, so 8 entries.
     */
    public void setRecommend(ChatWatchRecommendModel recommendModel) {
        recommendData = recommendModel;
        dataItems.clear();
        if (recommendModel != null && recommendModel.recommend != null) {
            for (ChatWatchCateModel cate : recommendModel.recommend) {
                if (cate == null || cate.items == null || cate.items.size() <= 0) {
                    continue;
                }
                // Title entries carry index 0; only video rows use the index.
                dataItems.add(new AiChatWatchData(cate, 0));
                // at most 4 videos per category
                for (int i = 0; i < cate.items.size() && i < 4; i++) {
                    ChatWatchModel video = cate.items.get(i);
                    dataItems.add(new AiChatWatchData(video, i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing shows until setRecommend receives a non-null model. After that the header always
     * counts, so the count is 1 even when no category survives.
     */
    @Override
    public int getItemCount() {
        if (recommendData == null) {
            return 0;
        }
        return dataItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        // The offset of one skips the header, both here and in onBindViewHolder.
        AiChatWatchData data = dataItems.get(position - 1);
        if (data.object instanceof ChatWatchCateModel) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AiChatWatchHeaderViewHolder) {
            ((AiChatWatchHeaderViewHolder) holder).bindRecommend(recommendData);
        } else if (holder instanceof AiChatWatchTitleViewHolder) {
            AiChatWatchData data = dataItems.get(position - 1);
            if (data.object instanceof ChatWatchCateModel) {
                ((AiChatWatchTitleViewHolder) holder).bind((ChatWatchCateModel) data.object);
            }
        } else if (holder instanceof AiChatWatchVideoViewHolder) {
            AiChatWatchData data = dataItems.get(position - 1);
            if (data.object instanceof ChatWatchModel) {
                ((AiChatWatchVideoViewHolder) holder).bind((ChatWatchModel) data.object, data.index);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types outside 1 to 3 return null, but getItemViewType only produces these three.
        if (viewType == 1) {
            return new AiChatWatchHeaderViewHolder(context, R.layout.aichatwatch_header_layout,
                    parent);
        } else if (viewType == 2) {
            return new AiChatWatchTitleViewHolder(context, R.layout.aichatwatch_title_layout,
                    parent, listener);
        } else if (viewType == 3) {
            return new AiChatWatchVideoViewHolder(context, R.layout.aichatwatch_video_layout,
                    parent, listener);
        }
        return null;
    }

    public interface WatchPanelListener {
        void onCateClick(ChatWatchCateModel cate);

        void onVideoClick(ChatWatchModel video);
    }
}
