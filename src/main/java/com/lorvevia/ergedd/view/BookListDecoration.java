/*
 * Adds mirrored horizontal margins to item-type cells of a vertical grid backed by an
 * AudioBookListAdapter: one side gets 8 dp, the other 16 dp.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.ui.phone.adapter.AudioBookListAdapter;

public class BookListDecoration extends RecyclerView.ItemDecoration {

    private final int leftMargin;

    public BookListDecoration(Context context) {
        // 8 dp is converted to pixels once, at construction.
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutMgr = parent.getLayoutManager();
        final int childAdapterPosition = parent.getChildAdapterPosition(view);
        // The cast requires an AudioBookListAdapter on the RecyclerView.
        AudioBookListAdapter adapter = (AudioBookListAdapter) parent.getAdapter();

        if (layoutMgr instanceof GridLayoutManager) {
            GridLayoutManager mgr = (GridLayoutManager) layoutMgr;
            if (mgr.getOrientation() == RecyclerView.VERTICAL && adapter != null && adapter.getItemViewType(childAdapterPosition) == AudioBookListAdapter.Companion.getTYPE_ITEM()) {
                // Even adapter positions get the small margin left and the large one right, odd
                // ones the reverse; an even cell left of an odd one then has 32 dp between them
                // and 8 dp on the outer edges. The side follows position parity, not the span
                // index.
                if (childAdapterPosition % 2 == 0) {
                    outRect.left = leftMargin;
                    outRect.right = leftMargin * 2;
                } else {
                    outRect.left = leftMargin * 2;
                    outRect.right = leftMargin;
                }
            }

        }

    }
}
