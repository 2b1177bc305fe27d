/*
 * Gives every item in a vertical grid the same margins: 22 units left and right and 10 units top
 * and bottom, each passed through UiUtils.convertVerValue before use. Other orientations get no
 * offset.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class BabyInfoResearchItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutMgr = parent.getLayoutManager();
        // The cast requires the RecyclerView to use a GridLayoutManager; any other manager raises
        // ClassCastException.
        GridLayoutManager mgr = (GridLayoutManager) layoutMgr;
        if (mgr.getOrientation() == RecyclerView.VERTICAL) {
            outRect.left = UiUtils.getInstance(parent.getContext()).convertVerValue(22);
            outRect.right = UiUtils.getInstance(parent.getContext()).convertVerValue(22);
            outRect.top = UiUtils.getInstance(parent.getContext()).convertVerValue(10);
            outRect.bottom = UiUtils.getInstance(parent.getContext()).convertVerValue(10);
        }
    }
}
