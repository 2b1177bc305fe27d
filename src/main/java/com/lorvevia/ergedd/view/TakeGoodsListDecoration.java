/*
 * Places type 1 items of a vertical GridLayoutManager in two columns, with 8dp outer margins, a
 * 4dp-plus-4dp middle gap, 8dp below each item and 11dp above the first row. Other items and
 * layouts get no offset.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TakeGoodsListDecoration extends RecyclerView.ItemDecoration {
    private final int leftMargin;
    private final int topMargin;
    /**
     * Half of leftMargin, so two neighbouring items together leave the same 8dp gap as the outer
     * edges.
     */
    private final int leftHalfMargin;

    public TakeGoodsListDecoration(Context context) {
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        leftHalfMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        // Truncated to whole pixels; 11dp at density 2.625 is 28.875, which becomes 28.
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.Adapter adapter = parent.getAdapter();
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (layoutManager instanceof GridLayoutManager && adapter != null && ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
            if (adapter.getItemViewType(adapterPosition) == 1) {
                // Columns follow adapter-position parity, so even positions are treated as the
                // left column whatever items come before them.
                if (adapterPosition % 2 == 0) {
                    outRect.left = leftMargin;
                    outRect.right = leftHalfMargin;
                } else {
                    outRect.right = leftMargin;
                    outRect.left = leftHalfMargin;
                }
                if (adapterPosition == 0 || adapterPosition == 1) {
                    outRect.top = topMargin;
                }
                outRect.bottom = leftMargin;
            }
        }
    }
}
