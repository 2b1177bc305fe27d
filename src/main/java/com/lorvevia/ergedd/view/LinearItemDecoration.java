/*
 * Adds fixed spacing around each RecyclerView item, either on the horizontal sides or on the
 * vertical sides, depending on a mode chosen at construction.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int top;
    private int bottom;
    private int type;

    public LinearItemDecoration(int top, int bottom, int type) {
        this.top = top;
        this.bottom = bottom;
        this.type = type;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Type 0 puts the two values on left and right, and type 1 puts them on top and bottom.
        // Any other type leaves outRect untouched, which gives no offsets. Every item gets the
        // same spacing whatever its position.
        switch (type) {
            case 0:
                outRect.left = top;
                outRect.right = bottom;
                break;
            case 1:
                outRect.top = top;
                outRect.bottom = bottom;
                break;
        }
    }
}
