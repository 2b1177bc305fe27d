/*
 * Adds spacing to search recommendation items by view type. Video and audio items get 4dp on each
 * side and 11dp below, title items get 8dp above and below, and other types get nothing. For video
 * and audio items it first computes the item's index within its type and branches on it as a two-
 * or three-column position, though every branch sets the same 4dp side margins.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.search.SearchRecommendModel;

public class SearchRecommendDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density-scaled dp, truncated toward zero.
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

        if (parent.getAdapter().getItemViewType(position) == SearchRecommendModel.VIDEO_TYPE) {
            // The argument order here is type then position, the reverse of the similar helper in
            // SearchListItemDecoration.
            int pos = getVideoOrAlbumTypePosition(parent.getAdapter(), SearchRecommendModel.VIDEO_TYPE, position);
            if (pos % 2 == 0) {
                outRect.left = dp2px(parent.getContext(), 4);
                outRect.right = dp2px(parent.getContext(), 4);
            } else {
                outRect.left = dp2px(parent.getContext(), 4);
                outRect.right = dp2px(parent.getContext(), 4);
            }
            outRect.bottom = dp2px(parent.getContext(), 11);
        } else if (parent.getAdapter().getItemViewType(position) == SearchRecommendModel.AUDIO_TYPE) {
            int pos = getVideoOrAlbumTypePosition(parent.getAdapter(), SearchRecommendModel.AUDIO_TYPE, position);
            if (pos % 3 == 0) {
                outRect.left = dp2px(parent.getContext(), 4);
                outRect.right = dp2px(parent.getContext(), 4);
            } else if (pos % 3 == 2) {
                outRect.left = dp2px(parent.getContext(), 4);
                outRect.right = dp2px(parent.getContext(), 4);
            } else {
                outRect.left = dp2px(parent.getContext(), 4);
                outRect.right = dp2px(parent.getContext(), 4);
            }
            outRect.bottom = dp2px(parent.getContext(), 11);
        } else if (parent.getAdapter().getItemViewType(position) == SearchRecommendModel.TITLE_TYPE) {

            outRect.top = dp2px(parent.getContext(), 8);
            outRect.bottom = dp2px(parent.getContext(), 8);
        }
    }

    // index of the item among items of the given view type, counted from the first item of that type
    private int getVideoOrAlbumTypePosition(RecyclerView.Adapter adapter, int type, int position) {
        // Counts the items before the first one of this type. Example: with two titles followed by
        // audio items at 2 to 7, count is 2, so the audio item at position 5 gets index 3.
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                break;
            }
            count++;
        }
        return position - count;
    }
}
