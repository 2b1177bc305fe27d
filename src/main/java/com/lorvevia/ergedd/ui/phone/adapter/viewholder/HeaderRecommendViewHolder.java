/*
 * Holds the title text, icon and container of the recommendation header row. The adapter sets
 * their content and clicks.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView iconView;
    public RelativeLayout container;

    /**
     * Looks up all three views by id once, so they are null if the layout lacks those ids.
     */
    public HeaderRecommendViewHolder(View view) {
        super(view);

        titleView = view.findViewById(R.id.txt_remmend_header_frist);
        iconView = view.findViewById(R.id.iv_remmend_header_frist);
        container = view.findViewById(R.id.rlayout_remmend_header_frist);
    }
}
