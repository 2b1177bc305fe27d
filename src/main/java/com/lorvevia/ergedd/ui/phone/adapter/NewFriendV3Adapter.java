/*
 * Shows a friend list that may start with one recommendation row. That row exists exactly when
 * recommend is non-null. hasRecommend's 0 or 1 is added to the count and subtracted from
 * positions, which keeps friend indexes aligned. One OnFriendClickListener goes to both holder
 * kinds, and the header holder also receives selectedPosition on each bind. setData replaces the
 * friends and the recommendation together, while setRecommend and addData each change only one
 * side.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.v3.FriendV3Model;
import com.lorvevia.ergedd.data.friend.v3.FriendV3RecommendItemModel;
import com.lorvevia.ergedd.data.friend.v3.FriendV3RecommendModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV3HeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV3ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewFriendV3Adapter extends RecyclerView.Adapter {
    public Context context;

    public FriendV3RecommendModel recommend;

    public int selectedPosition;

    public List<FriendV3Model> friends = new ArrayList<>();

    public OnFriendClickListener listener;

    public NewFriendV3Adapter(Context context, OnFriendClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns 1 or 0 so it can be used directly as the header's row count and as the position
     * shift for friends.
     */
    public final int hasRecommend() {
        return recommend != null ? 1 : 0;
    }

    public int getFriendCount() {
        return friends.size();
    }

    public void setData(List<FriendV3Model> list, FriendV3RecommendModel recommend) {
        this.recommend = recommend;
        friends.clear();
        if (list != null) {
            friends.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Setting null removes the header row, and every friend moves up one position.
     */
    public void setRecommend(FriendV3RecommendModel recommend) {
        this.recommend = recommend;
        notifyDataSetChanged();
    }

    /**
     * Only the header binds selectedPosition, but the whole list is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return hasRecommend() + getFriendCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a recommendation with 2 friends gives 3 items, where position 0 is type 1 and
        // positions 1 and 2 are type 2.
        if (position == 0 && hasRecommend() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public void addData(List<FriendV3Model> list) {
        if(list != null){
            friends.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewFriendV3HeaderViewHolder) {
            ((NewFriendV3HeaderViewHolder) holder).bind(recommend, selectedPosition);
        } else if (holder instanceof NewFriendV3ItemViewHolder){
            // With a header, position 2 becomes friend index 1, which is the last of 2 friends, so
            // the last flag is true.
            position = position - hasRecommend();
            ((NewFriendV3ItemViewHolder) holder).bind(friends.get(position), position, position == friends.size() - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new NewFriendV3HeaderViewHolder(context, R.layout.newfriendv3_header_layout, parent, listener);
            case 2:
                return new NewFriendV3ItemViewHolder(context, R.layout.newfriendv3_list_item_layout, parent, listener);
        }

        return null;
    }

    public interface OnFriendClickListener {
        void onItemClick(FriendV3RecommendItemModel item, FriendV3RecommendModel line, int position);

        void onRecommendClick(FriendV3RecommendModel line);

        void onFriendClick(FriendV3Model friendModel, int position);
    }
}
