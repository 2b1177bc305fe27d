/*
 * Pads each item by Utility.dp2px(context, 7) on both left and right in a horizontal
 * LinearLayoutManager. Neighbours therefore sit twice that apart, while the list ends get a single
 * padding. Vertical lists are left untouched.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.Utility;

public class HomeCollectionHistoryItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = Utility.dp2px(parent.getContext(),7);
            outRect.right = Utility.dp2px(parent.getContext(),7);
        }
    }
}
