/*
 * Adds a bottom offset of Utility.dp2px(context, 6) under each item when the list uses a vertical
 * LinearLayoutManager; horizontal lists get no offset. The layout manager must be a
 * LinearLayoutManager or the cast fails.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.Utility;

public class HomeAutoVideoPlayItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (mLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
            outRect.bottom = Utility.dp2px(parent.getContext(),6);
        }
    }
}
