/*
 * View holder for one purchase record row. It exposes seven text views for name, order id, amount,
 * pay time, pay type, validity and end time. The second constructor inflates
 * `item_vip_record_list`, then binds through the first.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class VipRecordViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView orderIdView;
    public TextView moneyView;
    public TextView payTimeView;
    public TextView payTypeView;
    public TextView validityView;
    public TextView endTimeView;

    public VipRecordViewHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.vip_item_name);
        orderIdView = view.findViewById(R.id.vip_item_order_id);
        moneyView = view.findViewById(R.id.vip_item_order_money);
        payTimeView = view.findViewById(R.id.vip_item_pay_time);
        payTypeView = view.findViewById(R.id.vip_item_pay_type);
        validityView = view.findViewById(R.id.vip_item_validity);
        endTimeView = view.findViewById(R.id.vip_item_end_time);
    }

    /**
     * `parent` supplies layout params only; the row stays unattached until RecyclerView adds it.
     */
    public VipRecordViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_vip_record_list, parent, false));
    }

}
