/*
 * Adds a top gap of space pixels above every RecyclerView item except the one at adapter position
 * 0.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VerDecoration(int space) {
        super();
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position gets NO_POSITION (-1) here, so it also gets the gap.
        int position = parent.getChildAdapterPosition(view);
        state.getItemCount();

        if (position == 0) {
            outRect.top = 0;
        } else {
            outRect.top = space;
        }

    }
}
