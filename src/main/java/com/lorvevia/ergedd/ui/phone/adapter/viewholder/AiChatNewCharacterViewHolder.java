/*
 * Holds the two image views of a newly added AI character tile, a picture and a selection marker,
 * looked up by id in initView. It has no bind method and exposes both views as public fields for
 * callers to set.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

/**
 * 新加入的ai角色Holder
 */
public class AiChatNewCharacterViewHolder extends BaseViewHolder {

    public ImageView picView, selectView;

    public AiChatNewCharacterViewHolder(@NonNull Context context, int layoutId, ViewGroup viewGroup) {
        super(context, layoutId, viewGroup);
    }

    @Override
    public void initView(View convertView) {
        picView = convertView.findViewById(R.id.iv_ai_new_character_pic);
        selectView = convertView.findViewById(R.id.iv_ai_new_character_select);
    }
}
