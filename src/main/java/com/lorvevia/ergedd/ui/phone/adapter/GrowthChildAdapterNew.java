/*
 * Shows a list of cover image URLs, one image per cell. GrowthAdapterNew uses it for the nested
 * two-column grids inside each growth card.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class GrowthChildAdapterNew extends BaseAdapter<String, GrowthChildAdapterNew.GrowthChildViewHolder> {
    public GrowthChildAdapterNew(Context context) {
        super(context);
    }

    @Override
    public GrowthChildViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new GrowthChildViewHolder(mContext, R.layout.item_growth_child_layout, parent);
    }

    @Override
    public void bindHolder(String mBean, @NonNull GrowthChildViewHolder holder, int position) {
        // A null or empty URL clears the image so a recycled cell does not keep an earlier item's
        // picture. Otherwise the image is loaded at 72 by 40 dp into the cell's view.
        if (mBean == null || TextUtils.isEmpty(mBean)) {
            GrowthChildViewHolder.getImageView(holder).setImageDrawable(null);
            return;
        }
        ImageDisplayer.displayImage(mBean, Utility.dp2px(72), Utility.dp2px(40), GrowthChildViewHolder.getImageView(holder));
    }

    /**
     * Holds the single image view of a cell, found in initView and read through the static getter.
     */
    public static class GrowthChildViewHolder extends BaseViewHolder {
        public ImageView imageView;

        public GrowthChildViewHolder(@NonNull Context context, int resourceId, ViewGroup parent) {
            super(context, resourceId, parent);
        }

        public static ImageView getImageView(GrowthChildViewHolder holder) {
            return holder.imageView;
        }

        @Override
        public void initView(View itemView) {
            imageView = itemView.findViewById(R.id.iv_growth_child);
        }
    }
}
