/*
 * Displays brand entries, optionally preceded by a header row built from a FriendBrandConfig. The
 * header exists exactly when config is non-null, and it shifts every brand row down by one. The
 * item count, the view type and the binding all use hasHeader to keep that offset consistent.
 * setSelectedPosition stores the index the header is bound with, and each brand row is told
 * whether it is the last one.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandConfig;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendBrandHeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendBrandItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewFriendBrandAdapter extends RecyclerView.Adapter {
    public Context context;

    public FriendBrandConfig config;

    public int selectedPosition;

    public List<FriendBrandModel> brands = new ArrayList<>();

    public OnBrandClickListener listener;

    public NewFriendBrandAdapter(Context context, OnBrandClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns 1 or 0 instead of a boolean so the value can be added to counts and subtracted from
     * positions directly.
     */
    public final int hasHeader() {
        return config != null ? 1 : 0;
    }

    public int getBrandCount() {
        return brands.size();
    }

    /**
     * Replaces the config and the brand list together in one redraw. A null config removes the
     * header row.
     */
    public void setData(List<FriendBrandModel> list, FriendBrandConfig config) {
        this.config = config;
        brands.clear();
        if (list != null) {
            brands.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * The header is bound with selectedPosition, so changing it redraws all rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void addData(List<FriendBrandModel> list) {
        if(list != null){
            brands.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return hasHeader() + getBrandCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a config with 3 brands gives 4 items, where position 0 is type 1 and positions
        // 1 to 3 are type 2. With no config, all 3 items are type 2.
        if (position == 0 && hasHeader() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewFriendBrandHeaderViewHolder) {
            ((NewFriendBrandHeaderViewHolder) holder).bindHeader(config, selectedPosition);
        } else if (holder instanceof NewFriendBrandItemViewHolder){
            // Turns the adapter position into a brand index. With a header, position 3 becomes
            // brand 2, which is the last of 3 brands, so the last-row flag is true.
            position = position - hasHeader();
            ((NewFriendBrandItemViewHolder) holder).bindItem(brands.get(position), position, position == brands.size() - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new NewFriendBrandHeaderViewHolder(context, R.layout.newfriendbrand_header_layout, parent);
            case 2:
                return new NewFriendBrandItemViewHolder(context, R.layout.newfriendfrand_list_item_layout, parent, listener);
        }

        return null;
    }

    public interface OnBrandClickListener {
        void onBrandClick(FriendBrandModel friendModel, int position);
    }
}
