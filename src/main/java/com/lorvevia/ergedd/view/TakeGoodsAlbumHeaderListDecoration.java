/*
 * Spaces every item of a vertical GridLayoutManager with 4dp on each side and 8dp below, computed
 * through Utility.dp2px, so adjacent columns sit 8dp apart while the outer edges keep 4dp. Other
 * layout managers get no offset.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.util.Utility;

public class TakeGoodsAlbumHeaderListDecoration extends RecyclerView.ItemDecoration {

    public TakeGoodsAlbumHeaderListDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
            outRect.left = Utility.dp2px(4);
            outRect.right = Utility.dp2px(4);
            outRect.bottom = Utility.dp2px(8);
        }
    }
}
