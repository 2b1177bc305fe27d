/*
 * Shows a list of strings, one CategoryNameViewHolder per entry, and sets each holder's name text
 * to the string at its position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CategoryNameViewHolder;

public class CategoryNameAdapter extends BaseRecyclerAdapter<String> {

    /**
     * The constructor is protected and passes null to the base class. onCreateViewHolder hands the
     * base's mActivity to every new holder.
     */
    protected CategoryNameAdapter() {
        super(null);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryNameViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryNameViewHolder nameViewHolder = (CategoryNameViewHolder) holder;
        nameViewHolder.nameView.setText(mDataList.get(position));
    }
}
