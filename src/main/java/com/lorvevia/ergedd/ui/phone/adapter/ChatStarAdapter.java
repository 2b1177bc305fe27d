/*
 * Shows chat cartoon characters, one ChatStarViewHolder per model. Taps are reported through the
 * ChatStarClickListener given at construction, which is passed into each holder. addItems appends
 * to the adapter's own list and setData replaces its contents. Both copy entries rather than
 * keeping the caller's list, and both redraw every row.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ChatStarViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatStarAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<ChatCartoonsModel> items = new ArrayList<>();

    public ChatStarClickListener clickListener;

    public ChatStarAdapter(Context context,ChatStarClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Appends after existing entries. A null list adds nothing but still triggers a full refresh.
     */
    public void addItems(List<ChatCartoonsModel> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface ChatStarClickListener {
        void onStarClick(ChatCartoonsModel model);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatStarViewHolder) {
            ((ChatStarViewHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same cartoon item layout and shares the one click listener.
        return new ChatStarViewHolder(context, R.layout.item_chat_cartoons_layout, parent,clickListener);
    }

    /**
     * Clears before adding, so a null list leaves the adapter empty.
     */
    public void setData(List<ChatCartoonsModel> list){
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
