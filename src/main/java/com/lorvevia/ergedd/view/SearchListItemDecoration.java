/*
 * Sets the spacing around search result items according to each item's view type in the adapter.
 * Video and album items sit in two columns and audio albums in three. For those types
 * getItemOffsets asks getTypePosition for the item's index within its type, and that index modulo
 * the column count chooses the outer and inner margins. Cartoon star, title and empty items get
 * fixed spacing, and any other type leaves outRect untouched.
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
 * 功能：searchList item 间距
 */

public class SearchListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Scales dp by the display density and truncates: 5dp at density 2.75 is 13.75, stored as 13.
     */
    private int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // With no adapter there is no view type to test, so no offsets are set.
        if (parent.getAdapter() == null) {
            return;
        }

        if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.VIDEO_TYPE) {
            final int pos = getTypePosition(parent.getAdapter(), position, SearchListAllInfo.VIDEO_TYPE);
            // An even index is the left column, with 16dp on the outer edge and 5dp toward its
            // neighbour; an odd index is the right column, mirrored.
            if (pos % 2 == 0) {
                outRect.left = dp2px(parent.getContext(), 16);
                outRect.right = dp2px(parent.getContext(), 5);
            } else {
                outRect.left = dp2px(parent.getContext(), 5);
                outRect.right = dp2px(parent.getContext(), 16);
            }
            outRect.bottom = dp2px(parent.getContext(), 10);
        } else if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.ALBUM_TYPE) {
            final int pos = getTypePosition(parent.getAdapter(), position, SearchListAllInfo.ALBUM_TYPE);
            if (pos % 2 == 0) {
                outRect.left = dp2px(parent.getContext(), 16);
                outRect.right = dp2px(parent.getContext(), 5);
            } else {
                outRect.left = dp2px(parent.getContext(), 5);
                outRect.right = dp2px(parent.getContext(), 16);
            }
            outRect.bottom = dp2px(parent.getContext(), 10);
        } else if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.AUDIO_ALBUM_TYPE) {
            final int pos = getTypePosition(parent.getAdapter(), position, SearchListAllInfo.AUDIO_ALBUM_TYPE);
            // For three columns, index 0, 3, 6 gets 16dp left and none right, index 1, 4, 7 gets
            // 8dp on each side, and index 2, 5, 8 gets 16dp right.
            if (pos % 3 == 0) {
                outRect.left = dp2px(parent.getContext(), 16);
                outRect.right = dp2px(parent.getContext(), 0);
            } else if (pos % 3 == 1) {
                outRect.left = dp2px(parent.getContext(), 8);
                outRect.right = dp2px(parent.getContext(), 8);
            } else {
                outRect.left = dp2px(parent.getContext(), 0);
                outRect.right = dp2px(parent.getContext(), 16);
            }
            outRect.bottom = dp2px(parent.getContext(), 10);
        } else if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.CARTOON_STAR) {
            outRect.left = dp2px(parent.getContext(), 8);
            outRect.right = dp2px(parent.getContext(), 8);
            outRect.bottom = dp2px(parent.getContext(), 15);
        } else if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.TITLE_TYPE) {
            outRect.top = dp2px(parent.getContext(), 5);
        } else if (parent.getAdapter().getItemViewType(position) == SearchListAllInfo.EMPTY_TYPE) {
            outRect.top = dp2px(parent.getContext(), 26);
            outRect.bottom = dp2px(parent.getContext(), 28);
        }
    }

    // index of the item among items of the given view type, counted from the first item of that type
    private int getTypePosition(RecyclerView.Adapter adapter, int position, int type) {
        // Example: a title at 0 and videos at 1 to 4 give count 1, so the video at position 3 has
        // index 2 and is laid out as a left-column item. Items of other types lying after that
        // first match are still counted, so a gap between runs of the type shifts the parity of
        // later items. The adapter is scanned again on every call.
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
