/*
 * Holds the past-topics title row. It binds no data and looks up no views, so the row shows only
 * what its layout defines, and the listener passed to the constructor is not kept.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.FriendItemListener;

public class NewFriendV2PastTopicsTitleListViewHolder extends BaseViewHolder {
    public NewFriendV2PastTopicsTitleListViewHolder(Context context, int layoutId, ViewGroup parent, FriendItemListener listener) {
        super(context, layoutId, parent);
    }

    @Override
    public void initView(View view) {
    }
}
