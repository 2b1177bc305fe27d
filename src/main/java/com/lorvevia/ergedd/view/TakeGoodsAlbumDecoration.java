/*
 * Adds an 8dp outer margin to product items (view types 2, 5 and 8) in a vertical
 * GridLayoutManager backed by a TakeGoodsAlbumAdapter. Other layouts and view types get no offset.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsAlbumAdapter;

public class TakeGoodsAlbumDecoration extends RecyclerView.ItemDecoration {
    private final int leftMargin;

    public TakeGoodsAlbumDecoration(Context context) {
        // 8dp converted to pixels and truncated by the int cast; at density 1.33 that is 10.64,
        // which becomes 10px.
        leftMargin = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int adapterPosition = parent.getChildAdapterPosition(view);
        // This cast means the decoration can only be used with a TakeGoodsAlbumAdapter; any other
        // adapter throws ClassCastException, while a null one skips the offsets.
        TakeGoodsAlbumAdapter adapter = (TakeGoodsAlbumAdapter) parent.getAdapter();
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
            if (adapter != null) {
                int itemViewType = adapter.getItemViewType(adapterPosition);
                if (itemViewType == 2 || itemViewType == 5 || itemViewType == 8) {
                    TakeGoodsModel item = adapter.getItemAt(adapterPosition);
                    if (item != null) {
                        // Parity comes from the model's position field rather than
                        // adapterPosition; even items get the margin on the left, odd ones on the
                        // right.
                        if (item.position % 2 == 0) {
                            outRect.left = leftMargin;
                        } else {
                            outRect.right = leftMargin;
                        }
                    }
                }
            }
        }
    }
}
