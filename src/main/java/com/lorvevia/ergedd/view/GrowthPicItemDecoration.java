/*
 * Gives each item 5dp of horizontal inset on both sides when the list uses a vertical
 * GridLayoutManager, so neighbouring items end up 10dp apart.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.Utility;

public class GrowthPicItemDecoration  extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires a GridLayoutManager, and any other manager type throws; horizontal
        // grids and a missing manager get no offsets.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if(layoutManager != null && layoutManager.getOrientation() == RecyclerView.VERTICAL){
            outRect.left = Utility.dp2px(5);
            outRect.right = Utility.dp2px(5);
        }
    }
}
