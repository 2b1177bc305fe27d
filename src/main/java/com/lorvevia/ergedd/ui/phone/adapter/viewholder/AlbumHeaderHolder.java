package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

/**
 * Holds the album header view that the list adapters are given; the header binds itself.
 */
public class AlbumHeaderHolder extends BaseViewHolder {

    public AlbumHeaderHolder(View headerView) {
        super(headerView);
    }

    @Override
    public void initView(View itemView) {
    }
}
