/*
 * Binds one prize image from a KaLaPrizeModel and sets the item's horizontal padding according to
 * whether it is the first item. Clicks go to the KaLaPrizeAdapter listener along with the bound
 * model.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaPrizeModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaPrizeAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

public class KaLaPrizeViewHolder extends BaseViewHolder {

    public View itemLayout;
    public ImageView image;

    public KaLaPrizeAdapter.OnItemClickListener listener;
    public int paddingPx;

    public KaLaPrizeViewHolder(Context context, int itemViewType, ViewGroup parent, KaLaPrizeAdapter.OnItemClickListener listener) {
        super(context, itemViewType, parent);
        this.listener = listener;
        // Computed once per holder from ScreenUtils.dp2px(16.0F) and reused by every bind.
        this.paddingPx = ScreenUtils.dp2px(16.0F);
    }

    @Override
    public void initView(View view) {
        itemLayout = view.findViewById(R.id.kalaprize_item_lay);
        image = view.findViewById(R.id.kalaprize_item_img);
    }

    public void bindPrize(final KaLaPrizeModel model, boolean isFirst) {
        if (model == null) {
            return;
        }
        ImageDisplayer.displayImage(model.cover, image);

        // The first item gets this padding on both sides; the others get it only on the left.
        // Right padding is reset to 0 there so that a recycled first-item holder does not keep it.
        if (isFirst) {
            itemLayout.setPadding(paddingPx, 0, paddingPx, 0);
        } else {
            itemLayout.setPadding(paddingPx, 0, 0, 0);
        }

        // Set on each bind to capture the current model; with a null listener, only disableFor200m
        // runs.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableFor200m(view);
                if (listener != null) {
                    listener.onItemClicked(model);
                }
            }
        });

    }

}
