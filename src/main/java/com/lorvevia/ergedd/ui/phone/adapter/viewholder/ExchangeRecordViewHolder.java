/*
 * Holds the three text views of an exchange-record row: content, integral and time. The Context
 * constructor inflates item_exchange_record_list for a RecyclerView.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class ExchangeRecordViewHolder extends RecyclerView.ViewHolder{
    public TextView contentView;
    public TextView integralView;
    public TextView timeView;

    /**
     * Text is set by the adapter through these public fields; this holder has no bind step of its
     * own.
     */
    public ExchangeRecordViewHolder(View itemView) {
        super(itemView);

        contentView = itemView.findViewById(R.id.exchange_item_content);
        integralView = itemView.findViewById(R.id.exchange_item_integral);
        timeView = itemView.findViewById(R.id.exchange_item_time);
    }

    /**
     * Inflates with root for layout params but attach set to false, as RecyclerView attaches the
     * view itself.
     */
    public ExchangeRecordViewHolder(Context context, ViewGroup root) {
        this(LayoutInflater.from(context).inflate(R.layout.item_exchange_record_list, root, false));
    }
}
