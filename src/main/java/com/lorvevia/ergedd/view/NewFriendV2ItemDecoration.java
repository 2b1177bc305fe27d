/*
 * Computes per-item insets for a vertical grid backed by a NewFriendV2Adapter, choosing them by
 * each item's view type. Type 5 items sit three to a row, with 16dp outer edges and 8dp inner
 * gaps. Their vertical spacing depends on whether the adapter shows a header. Type 3 items sit two
 * to a row with 8dp below each. Any other view type, and any non-vertical layout, gets no offsets
 * here. The two casts require the RecyclerView to use a GridLayoutManager and a
 * NewFriendV2Adapter.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendV2Adapter;
import com.lorvevia.ergedd.util.AppManager;

public class NewFriendV2ItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // This is the adapter position, which is what getItemViewType and getAdjustedPosition
        // expect, rather than the layout position.
        int position = parent.getChildAdapterPosition(view);
        NewFriendV2Adapter adapter = (NewFriendV2Adapter) parent.getAdapter();
        int viewType;
        //只处理纵向滑动的布局
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            viewType = adapter.getItemViewType(position);
            switch (viewType) {
                case 5:
                    //三个一行
                    int column = adapter.getAdjustedPosition(position) % 3;
                    if (column == 0) {
                        outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                view.getContext().getResources().getDisplayMetrics());
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                                view.getContext().getResources().getDisplayMetrics());
                    } else if (column == 1) {
                        outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                view.getContext().getResources().getDisplayMetrics());
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                view.getContext().getResources().getDisplayMetrics());
                    } else {
                        outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                                view.getContext().getResources().getDisplayMetrics());
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                view.getContext().getResources().getDisplayMetrics());
                    }
                    // With no header, each type 5 item gets the current activity's status bar
                    // height plus 24dp on top and 24dp below. With a header, only an 11dp bottom
                    // is set and the top stays zero.
                    if (!adapter.isHeaderShown()) {
                        //没有header时加上状态栏高度作为偏移量
                        outRect.top = ImmersionBar.getStatusBarHeight(AppManager.getInstance().currentActivity()) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                view.getContext().getResources().getDisplayMetrics());
                        outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                view.getContext().getResources().getDisplayMetrics());
                    } else {
                        outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
                                view.getContext().getResources().getDisplayMetrics());
                    }
                    break;
                case 3:
                    outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                            view.getContext().getResources().getDisplayMetrics());
                    // The position is shifted by two so that adapter position 2 counts as the
                    // first, left-hand cell. For example, position 5 gives realPos 3, which is
                    // odd, so the item is on the right with 4dp left and 16dp right. The 4+4dp
                    // inner gap against the 16dp edges keeps both cells equal width.
                    int realPos = position - 2;
                    //两个一行
                    if (realPos % 2 == 0) {
                        // left
                        outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                view.getContext().getResources().getDisplayMetrics());
                        // right
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                                view.getContext().getResources().getDisplayMetrics());
                    } else {
                        // left
                        outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                                view.getContext().getResources().getDisplayMetrics());
                        // right
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                view.getContext().getResources().getDisplayMetrics());
                    }
                // Unhandled view types leave outRect at the zero insets RecyclerView resets it to
                // before each call.
                default:
                    break;
            }
        }

    }
}
