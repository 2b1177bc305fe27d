/*
 * Spaces cells of a vertical GridLayoutManager with 30 below and 6 on each side, each scaled
 * through UiUtils.convertVerValue. Two neighbouring cells are therefore separated horizontally by
 * twice the side value. Horizontal grids get no offsets, and any other layout manager type fails
 * the cast.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class HomeParkVerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (gridLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
            UiUtils mUiUtils = UiUtils.getInstance(parent.getContext());
            outRect.bottom = mUiUtils.convertVerValue(30);
            outRect.left = mUiUtils.convertVerValue(6);
            outRect.right = mUiUtils.convertVerValue(6);
        }
    }
}
