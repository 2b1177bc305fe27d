/*
 * Spaces the items of a LinearLayoutManager list, GridLayoutManager included as a subclass, using
 * fixed pixel offsets given at construction.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager fails this cast with a ClassCastException.
        LinearLayoutManager linearManager = (LinearLayoutManager) parent.getLayoutManager();
        // 水平/垂直判断
        if (linearManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Each item gets only a leading gap along the list, so the last item also takes the
            // trailing one; with topBottom 10 in a vertical list of three items, the gaps from top
            // to bottom are 10, 10, 10, 10.
            if (parent.getChildAdapterPosition(view) == linearManager.getItemCount() - 1) {
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.right = leftRight;
            outRect.left = leftRight;
        } else {
            if (parent.getChildAdapterPosition(view) == linearManager.getItemCount() - 1) {
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
