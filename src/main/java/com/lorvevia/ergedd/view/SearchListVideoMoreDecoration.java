/*
 * Gives two-column spacing to every item except audio album items, which get no offsets. The
 * column comes from the raw adapter position, not from an index within the type. Position 0 gets
 * 16dp left and 5dp right, position 1 gets 5dp left and 16dp right, and each such item gets 15dp
 * below.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.video.SearchListAllInfo;

/**
 * 功能：searchList 视频更多 item 间距
 */

public class SearchListVideoMoreDecoration extends RecyclerView.ItemDecoration {

    /**
     * Scales dp by the display density and truncates to an int pixel count.
     */
    private int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (parent.getAdapter() == null) {
            return;
        }
        if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.AUDIO_ALBUM_TYPE) {
            // no offsets for this view type
        } else {
            if (position % 2 == 0) {
                outRect.left = dp2px(parent.getContext(), 16);
                outRect.right = dp2px(parent.getContext(), 5);
            } else {
                outRect.left = dp2px(parent.getContext(), 5);
                outRect.right = dp2px(parent.getContext(), 16);
            }
            outRect.bottom = dp2px(parent.getContext(), 15);
        }
    }

}
