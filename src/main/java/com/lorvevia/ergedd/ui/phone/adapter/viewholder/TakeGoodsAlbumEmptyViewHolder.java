/*
 * Paints an empty placeholder cell of the take-goods album list with the card background color
 * from the model, falling back to transparent. initView must set container before bindData runs,
 * because bindData uses it directly.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

public class TakeGoodsAlbumEmptyViewHolder extends BaseViewHolder {

    public View container;

    public TakeGoodsAlbumEmptyViewHolder(Context context, int viewType, ViewGroup parent) {
        super(context, viewType, parent);
    }

    public void bindData(TakeGoodsModel data, int position) {
        // Transparent stays when cardBgColor is null or Color.parseColor throws on a malformed
        // string, so a bad color never stops the bind.
        int cardColor = Color.TRANSPARENT;
        try {
            if (data.cardBgColor != null) {
                cardColor = Color.parseColor(data.cardBgColor);
            }
        } catch (Exception e) {
        }
        container.setBackgroundColor(cardColor);
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);
    }
}
