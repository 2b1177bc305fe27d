/*
 * Binds one cell of a three-column V3 friend grid: it loads the cover, sets the title, and sets a
 * click listener that reports the model with a 1-based position. The column is position % 3 and
 * decides the margins, giving outer cells a wide outer gap and a narrow inner gap. The last cell
 * also gets a large bottom margin. Gap sizes are converted from dp once in initView.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.v3.FriendV3Model;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendV3Adapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

public class NewFriendV3ItemViewHolder extends BaseViewHolder {

    public NewFriendV3Adapter.OnFriendClickListener listener;

    public View layoutView;

    public ImageView coverView;
    public TextView titleView;

    public int smallGap;
    public int mediumGap;
    public int largeGap;
    public int bottomGap;

    public NewFriendV3ItemViewHolder(Context context, int layoutId, ViewGroup parent, NewFriendV3Adapter.OnFriendClickListener listener) {
        super(context, layoutId, parent);
        this.listener = listener;
    }

    public void bind(final FriendV3Model model, final int position, boolean last) {

        if (model == null) return;

        ImageDisplayer.displayImage(model.getCover(), coverView, ImageView.ScaleType.CENTER_CROP);

        // A null or empty title shows as an empty string.
        titleView.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor500m(v);
                if (listener != null) {
                    // The position passed out is 1-based, so adapter position 0 is reported as 1.
                    listener.onFriendClick(model, position + 1);
                }
            }
        });


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutView.getLayoutParams();

        // For example, position 7 gives 1, a middle cell with 10 dp on both sides. Position 6
        // gives 0, a left cell with 16 dp left and 4 dp right.
        int remain = position % 3;

        if (remain == 0) {
            params.leftMargin = largeGap;
            // All four margins are set on every bind because a recycled holder keeps its earlier
            // layout params.
            params.topMargin = 0;
            params.rightMargin = smallGap;
            params.bottomMargin = 0;
        } else if (remain == 1) {
            params.leftMargin = mediumGap;
            params.topMargin = 0;
            params.rightMargin = mediumGap;
            params.bottomMargin = 0;
        } else {
            params.leftMargin = smallGap;
            params.topMargin = 0;
            params.rightMargin = largeGap;
            params.bottomMargin = 0;
        }

        // Every other cell had its bottom margin set to zero above, so a recycled cell that used
        // to be last loses the extra 110 dp.
        if (last) {
            // 如果是最后一个需要添加下边距
            params.bottomMargin = bottomGap;
        }

        layoutView.setLayoutParams(params);
    }

    @Override
    public void initView(View view) {

        layoutView = view.findViewById(R.id.newfriendv3_item_lay);
        coverView = view.findViewById(R.id.newfriendv3_item_img);
        titleView = view.findViewById(R.id.newfriendv3_item_txt);

        smallGap = ScreenUtils.dp2px(4.0F);
        mediumGap = ScreenUtils.dp2px(10.0F);
        largeGap = ScreenUtils.dp2px(16.0F);
        bottomGap = ScreenUtils.dp2px(110.0F);
    }
}
