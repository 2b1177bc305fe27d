/*
 * Adds 60dp of bottom space under the last item of the list only.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.Utility;

public class AudioPurchaseListItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int childPos = parent.getChildLayoutPosition(view);
        if (adapter == null) {
            return;
        }

        // The pre-increment turns the position into a 1-based count, e.g. with 8 items position 7
        // becomes 8, and 8 <= 8 pads only that last row.
        if (adapter.getItemCount() <= ++childPos) {
            outRect.bottom = Utility.dp2px(60);
        }
    }
}
