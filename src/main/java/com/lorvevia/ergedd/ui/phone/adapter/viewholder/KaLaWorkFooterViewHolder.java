/*
 * Footer row holder with no bound data: initView looks up no views, and the class adds no bind
 * method, so the row carries no per-item data.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

public class KaLaWorkFooterViewHolder extends BaseViewHolder {

    public KaLaWorkFooterViewHolder(Context context, int itemViewType, ViewGroup parent) {
        super(context, itemViewType, parent);
    }

    @Override
    public void initView(View view) {
    }

}
