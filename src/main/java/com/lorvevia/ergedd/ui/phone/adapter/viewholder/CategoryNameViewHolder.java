/*
 * Holds the name TextView of a category-list row. The Context constructor inflates
 * item_category_list_name against root without attaching it, leaving attachment to the
 * RecyclerView.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class CategoryNameViewHolder extends RecyclerView.ViewHolder{

    public TextView nameView;

    public CategoryNameViewHolder(View view){
        super(view);

        nameView = view.findViewById(R.id.tv_item_category_list_name);
    }

    /**
     * Passing root gives the inflated layout its layout params, and false avoids adding it to root
     * twice.
     */
    public CategoryNameViewHolder(Context context, ViewGroup root) {
        this(LayoutInflater.from(context).inflate(R.layout.item_category_list_name, root, false));
    }
}
