/*
 * Adds a right offset of 12, scaled through UiUtils.convertHorValue, after every item in a
 * horizontal LinearLayoutManager, the last one included. Vertical lists get no offset.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class InteractiontemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (mLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.right = UiUtils.getInstance(parent.getContext()).convertHorValue(12);
        }
    }
}
