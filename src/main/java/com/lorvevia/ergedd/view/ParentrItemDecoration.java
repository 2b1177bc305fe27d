/*
 * Gives every item in a vertical grid fixed spacing, scaled through UiUtils.convertVerValue. Each
 * item gets 5 units on the left and right and 50 below. Above, it gets 50, except layout positions
 * 0 to 2, which get 25. Non-vertical layouts get no offsets.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class ParentrItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            UiUtils uiUtils = UiUtils.getInstance(parent.getContext());
            // This uses the layout position, so the top threshold follows what is on screen. For
            // example, position 2 gets a top of convertVerValue(25) and position 3 gets
            // convertVerValue(50).
            int position = parent.getChildLayoutPosition(view);
            if(position < 3){
                outRect.top = uiUtils.convertVerValue(25);
            }else{
                outRect.top = uiUtils.convertVerValue(50);
            }
            outRect.bottom = uiUtils.convertVerValue(50);

            outRect.left = uiUtils.convertVerValue(5);
            outRect.right = uiUtils.convertVerValue(5);
        }
    }
}
