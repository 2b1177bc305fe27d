/*
 * Gives RecyclerView items dp-based spacing by view type. Type 2 items get 16dp on top and on both
 * sides, with 8dp below. Every other item sits in a two-column pattern with 8dp above and below.
 * The column comes from getTypePosition, which offsets the position by the number of items before
 * the first type 3 item.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SongAlbumDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (parent.getAdapter() == null) {
            return;
        }
        int viewType = parent.getAdapter().getItemViewType(position);
        if (viewType == 2) {
            outRect.top = dp2px(parent.getContext(), 16);
            outRect.bottom = dp2px(parent.getContext(), 8);
            outRect.left = dp2px(parent.getContext(), 16);
            outRect.right = dp2px(parent.getContext(), 16);
        } else {
            //正常item
            int typePosition = getTypePosition(parent.getAdapter(), position, 3);
            // Example: with the first type 3 item at index 2, position 5 gives typePosition 3,
            // which is odd, so the item gets 8dp left and 16dp right; the columns end up 16dp
            // apart, with 16dp at the outer edges.
            if (typePosition % 2 ==0) {
                 outRect.left = dp2px(parent.getContext(), 16);
                 outRect.right = dp2px(parent.getContext(), 8);
            } else {
                outRect.left = dp2px(parent.getContext(), 8);
                outRect.right = dp2px(parent.getContext(), 16);
            }
            outRect.bottom = dp2px(parent.getContext(), 8);
            outRect.top = dp2px(parent.getContext(), 8);
        }
    }

    private int dp2px(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    // position minus the number of items before the first item of the given type
    private int getTypePosition(RecyclerView.Adapter adapter, int position, int type) {
        int count = 0;
        // The loop stops at the first type 3 item; if there is none, count equals the item count
        // and the result is negative.
        for (int index = 0; index < adapter.getItemCount() && adapter.getItemViewType(index) != type; index ++) {
            count++;
        }
        return position - count;
    }
}
