/*
 * A plain holder that wraps the given item view and keeps no references.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HotVideoHolder extends RecyclerView.ViewHolder {
    public HotVideoHolder(@NonNull View itemView) {
        super(itemView);
    }
}
