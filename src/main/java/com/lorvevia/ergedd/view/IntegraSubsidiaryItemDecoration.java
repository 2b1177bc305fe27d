/*
 * Gives each item of a vertical LinearLayoutManager 10 on top and 10 on the bottom, scaled through
 * UiUtils.convertVerValue, so consecutive items end up twice that apart. Horizontal lists get
 * nothing.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class IntegraSubsidiaryItemDecoration  extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (mLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
            outRect.top =UiUtils.getInstance(parent.getContext()).convertVerValue(10);
            outRect.bottom = UiUtils.getInstance(parent.getContext()).convertVerValue(10);
        }
    }
}
