/*
 * Adds a fixed left gap before every item except the first. A horizontal list therefore shows
 * space only between items and none at its start. The space is applied in pixels, exactly as
 * passed in.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view without a known adapter position gets RecyclerView.NO_POSITION (-1), which falls
        // into the else branch and receives the gap.
        int position = parent.getChildAdapterPosition(view);
        state.getItemCount();
        if (position == 0) {
            outRect.left = 0;
        } else {
            outRect.left = space;
        }
    }

}
