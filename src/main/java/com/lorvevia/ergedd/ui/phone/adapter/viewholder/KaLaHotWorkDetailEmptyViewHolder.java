package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

/**
 * Empty-list row of the hot work detail page, with no bound views.
 */
public class KaLaHotWorkDetailEmptyViewHolder extends BaseViewHolder {

    public KaLaHotWorkDetailEmptyViewHolder(Context context, int item_res_id, ViewGroup parent) {
        super(context, item_res_id, parent);
    }

    @Override
    public void initView(View itemView) {
    }
}
