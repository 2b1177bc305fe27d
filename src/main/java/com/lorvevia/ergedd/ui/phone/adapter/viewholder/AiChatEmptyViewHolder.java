package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

/**
 * Blank row of the chat list; it has nothing to bind.
 */
public class AiChatEmptyViewHolder extends BaseViewHolder {

    public AiChatEmptyViewHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
    }

    @Override
    public void initView(View itemView) {
    }
}
