/*
 * Gives every item in a vertically oriented grid an equal margin of 12 units, converted by
 * UiUtils, on all four sides; a horizontal grid gets no offsets.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class PurchasedSpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The RecyclerView must use a GridLayoutManager; any other manager fails this cast, and a
        // missing one fails on the next line.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            outRect.left = UiUtils.getInstance(parent.getContext()).convertValue(12);
            outRect.right = UiUtils.getInstance(parent.getContext()).convertValue(12);
            outRect.top = UiUtils.getInstance(parent.getContext()).convertValue(12);
            outRect.bottom = UiUtils.getInstance(parent.getContext()).convertValue(12);
        }
    }
}
