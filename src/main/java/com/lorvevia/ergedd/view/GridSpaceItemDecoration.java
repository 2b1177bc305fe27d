/*
 * Spreads column spacing over a grid so that every gap between neighbouring columns equals
 * columnSpacing and the outer edges get none, and puts rowSpacing above each item below the first
 * row.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mRowSpacing;
    private int mColumnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        mSpanCount = spanCount;
        mRowSpacing = rowSpacing;
        mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;

        // For example, with spanCount 3 and columnSpacing 30, columns 0, 1 and 2 get left/right of
        // 0/20, 10/10 and 20/0, so each inner gap is 30.
        outRect.left = column * mColumnSpacing / mSpanCount;
        outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount;

        // The first spanCount positions form the top row and get no top offset.
        if (position >= mSpanCount) {
            outRect.top = mRowSpacing;
        }
    }
}
