/*
 * Item decoration that spaces out a horizontal RecyclerView by putting a fixed gap to the left of
 * each item except the one at adapter position 0, so no gap appears before the first item.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoRecommendRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    public VideoRecommendRecyclerItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires the parent to use a LinearLayoutManager; vertical lists fall through
        // and get no offsets.
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = space;
            }
        }

    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
