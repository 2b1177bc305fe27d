/*
 * Holds the title and description views of one permission row, inflated from item_permission_list.
 * It binds nothing itself, and callers set the text through the public fields.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class PermissionViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView descView;

    public PermissionViewHolder(Context context, ViewGroup parent) {
        // The view is inflated against the parent but not attached to it, because RecyclerView
        // adds item views itself.
        this(LayoutInflater.from(context).inflate(R.layout.item_permission_list, parent, false));
    }

    public PermissionViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.permission_title);
        descView = itemView.findViewById(R.id.permission_desc);

    }

}
