/*
 * Binds riddle categories, each shown as an icon and a name, into a list that cycles through the
 * same items without end, and reports clicks by index into the data rather than by adapter
 * position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatRiddleCategories;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiRiddleCategoryViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

/**
 * Shows riddle categories as a loop that never ends: getItemCount reports Integer.MAX_VALUE (0 while empty) and
 * each bind maps its position back onto mDataList.
 */
public class AiRiddleCategoryAdapter extends BaseRecyclerAdapter<ChatRiddleCategories> {

    public AiRiddleCategoryAdapter(Activity activity) {
        super(activity);
    }


    /**
     * Any position, however large, is reduced modulo the list size. With 3 categories, position 7
     * binds and reports item 1. The modulo only works because getItemCount returns 0 for an empty
     * list, so this method is never reached when the size is 0.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // the list is endless, so positions wrap around the data
        final int dataPos = position % mDataList.size();
        if (holder instanceof AiRiddleCategoryViewHolder) {
            AiRiddleCategoryViewHolder categoryHolder = (AiRiddleCategoryViewHolder) holder;
            ImageDisplayer.displayImage(mDataList.get(dataPos).icon, categoryHolder.iconImage);
            categoryHolder.nameText.setText(mDataList.get(dataPos).name);
            // The listener captures dataPos, so callers get an index that is valid for mDataList
            // and never the raw, very large adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(dataPos, v);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiRiddleCategoryViewHolder(mActivity, R.layout.layout_riddle_category_item, parent);
    }

    @Override
    public int getItemCount() {
        // The null or empty check matters because a count of Integer.MAX_VALUE on an empty list
        // would make onBindViewHolder divide by zero.
        return (mDataList == null || mDataList.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }
}
