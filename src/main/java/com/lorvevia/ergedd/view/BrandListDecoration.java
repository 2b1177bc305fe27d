/*
 * Gives every item of a vertical list a 25-unit bottom gap scaled by UiUtils.convertVerValue;
 * horizontal lists get no offset.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.UiUtils;

public class BrandListDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast needs a LinearLayoutManager or a subclass; any other manager throws
        // ClassCastException and a missing one a NullPointerException.
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = UiUtils.getInstance(parent.getContext()).convertVerValue(25);
        }
    }
}
