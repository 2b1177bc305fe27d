/*
 * Renders a mixed list in which each row's kind comes from its FriendModel's type field (1 to 5),
 * or 0 for a null entry. setItems stores the given list and redraws. createHolder builds the
 * holder for each type, and bindHolder passes that holder the entry at the same position. Type 4
 * rows get a holder that is never bound. getAdjustedPosition and isHeaderShown help callers map
 * positions and check whether the first row is header content, using the offset set through
 * setOffset.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.ui.phone.adapter.listener.FriendItemListener;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV2HeaderListViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV2HeaderTitleViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV2HeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV2PastTopicsListViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.NewFriendV2PastTopicsTitleListViewHolder;

import java.util.List;

public class NewFriendV2Adapter extends BaseAdapter<FriendModel, BaseViewHolder> {

    public final FriendItemListener listener;

    public int offset;

    /**
     * Holds the list passed to setItems itself, not a copy, so changes made to it appear after the
     * next notify.
     */
    public List<FriendModel> items;

    public NewFriendV2Adapter(Context context, FriendItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void bindHolder(FriendModel friendModel, @NonNull BaseViewHolder baseViewHolder, int position) {
        // The friendModel argument is not used, and entries are read from items. The type is
        // derived again from the position, so each cast matches the holder that createHolder built
        // for that type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                ((NewFriendV2HeaderViewHolder) baseViewHolder).bind(items.get(position));
                break;
            case 2:
                ((NewFriendV2HeaderTitleViewHolder) baseViewHolder).bind(items.get(position));
                break;
            case 3:
                ((NewFriendV2HeaderListViewHolder) baseViewHolder).bind(items.get(position));
                break;
            // Type 4 rows get a holder in createHolder, but nothing is bound to them here.
            case 4:
                break;
            case 5:
                ((NewFriendV2PastTopicsListViewHolder) baseViewHolder).bind(items.get(position));
                break;

        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new NewFriendV2HeaderViewHolder(mContext, R.layout.new_friend_v2_header_big_photo_layout, parent, listener);
            case 2:
                return new NewFriendV2HeaderTitleViewHolder(mContext, R.layout.new_friend_v2_header_title_layout, parent);
            case 3:
                return new NewFriendV2HeaderListViewHolder(mContext, R.layout.new_friend_v2_header_list_layout, parent, listener);
            case 4:
                return new NewFriendV2PastTopicsTitleListViewHolder(mContext, R.layout.new_friend_v2_past_topics_title_layout, parent, listener);
            case 5:
                return new NewFriendV2PastTopicsListViewHolder(mContext, R.layout.new_friend_v2_past_topics_list_layout, parent, listener);

        }
        return null;
    }

    /**
     * Example: with offset 2, position 6 gives max(6-2-1-2, 0) = 1, and position 4 gives max(-1,
     * 0) = 0. Position 0 and negative positions return 0.
     */
    public int getAdjustedPosition(int position) {
        if (position > 0) {
            return Math.max(position - 2 - 1 - offset, 0);
        } else {
            return 0;
        }
    }

    /**
     * The first row counts as header content unless its type is 5 or its entry is null, which
     * gives type 0.
     */
    public boolean isHeaderShown() {
        int viewType = getItemViewType(0);
        return viewType != 5 && viewType != 0;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<FriendModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry supplies its own public type field. A null entry gives 0, which no case
        // in createHolder or bindHolder handles.
        if (items.get(position) != null) {
            return items.get(position).type;
        }
        return 0;
    }

}
