/*
 * Bare RecyclerView view holder that only wraps its item view and keeps no child view references.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoGridHolder extends RecyclerView.ViewHolder {
    public VideoGridHolder(@NonNull View itemView) {
        super(itemView);
    }
}
