/*
 * Holds the views of one VIP purchase option row, inflated from item_pay_order_list. It only looks
 * the views up, and code using the public fields fills them.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class PayVIPViewHolder extends RecyclerView.ViewHolder {
    public TextView durationView;
    public TextView continuousDurationView;
    public LinearLayout continuousLayout;
    public TextView costView;
    public TextView priceFlagView;
    public TextView priceView;
    public RelativeLayout itemLayout;

    public PayVIPViewHolder(Context context, ViewGroup parent) {
        // The parent is given so the parent can create the layout params. Because attachToRoot is
        // false, RecyclerView adds the view itself.
        this(LayoutInflater.from(context).inflate(R.layout.item_pay_order_list, parent, false));
    }

    public PayVIPViewHolder(View itemView) {
        super(itemView);

        // Each cast expects the layout to give the matching view type for that id, such as a
        // LinearLayout for the continuous-layout id; otherwise the cast throws ClassCastException.
        durationView = (TextView) itemView.findViewById(R.id.item_pay_order_dur);
        continuousDurationView = (TextView) itemView.findViewById(R.id.item_pay_order_dur_continuous);
        continuousLayout = (LinearLayout) itemView.findViewById(R.id.item_pay_order_continuous_layout);
        costView = (TextView) itemView.findViewById(R.id.item_pay_order_cost);
        priceFlagView = (TextView) itemView.findViewById(R.id.item_pay_order_price_flag);
        priceView = (TextView) itemView.findViewById(R.id.item_pay_order_price);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

    }

}
