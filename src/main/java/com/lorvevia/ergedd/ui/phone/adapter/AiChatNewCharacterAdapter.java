/*
 * Shows character pictures in a list whose length is fixed at construction rather than taken from
 * the data. It cycles through mDataList by position modulo its size, so the characters repeat.
 * Each row shows the picture, plus a selection mark when the model's selected flag is "1". Clicks
 * go to the base adapter's item-click listener with the raw row position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatNewCharacterViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class AiChatNewCharacterAdapter extends BaseRecyclerAdapter<ChatCartoonsModel> {

    /**
     * The row count reported to RecyclerView, independent of mDataList's size. For example, a
     * count of 12 with 5 characters shows indexes 0 to 4, 0 to 4, then 0 and 1.
     */
    public int itemCount;

    public AiChatNewCharacterAdapter(Activity activity, int count) {
        super(activity);
        itemCount = count;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AiChatNewCharacterViewHolder) {
            AiChatNewCharacterViewHolder characterViewHolder = ((AiChatNewCharacterViewHolder) holder);
            int size = mDataList.size();
            // With no data, rows are still created but left unbound, so no picture or click
            // handler is set.
            if (size > 0) {
                int index = position % size;
                ImageDisplayer.displayImage(mDataList.get(index).image,
                        characterViewHolder.picView);
                // Only the exact string "1" counts as selected. Null or any other value hides the
                // mark, which also resets a recycled row.
                if (mDataList.get(index).getSelected() != null && mDataList.get(index).getSelected().equals("1")) {
                    characterViewHolder.selectView.setVisibility(View.VISIBLE);
                } else {
                    characterViewHolder.selectView.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnClickListener!= null ) {
                            // The listener receives the raw row position, not the wrapped index.
                            // For example, row 7 with 5 characters shows character 2 but reports
                            // 7.
                            mOnClickListener.onItemClick(position, view);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiChatNewCharacterViewHolder(mActivity,
                R.layout.layout_aichat_new_character, parent);
    }

}
