/*
 * Base holder that records the item view's Context and calls the subclass's initView from its
 * constructor. It takes either a ready view or a layout id, which it inflates against root without
 * attaching.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        // initView runs inside the superclass constructor, before a subclass's own field
        // initialisers. A field with an initialiser is therefore reset after initView assigns it.
        initView(itemView);
    }

    public BaseViewHolder(Context context, int layoutId, ViewGroup root) {
        this(LayoutInflater.from(context).inflate(layoutId, root, false));
    }

    public abstract void initView(View v);
}
