/*
 * Binds one brand card from a FriendBrandModel: a rounded background tinted with the model's
 * color, a cover, a title in the model's font color, margins chosen by position parity, and a
 * click forwarded to the NewFriendBrandAdapter listener. initView caches the views and converts
 * the four gaps to pixels with ScreenUtils.dp2px, so it must run before bindItem, which reads
 * both.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendBrandAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

public class NewFriendBrandItemViewHolder extends BaseViewHolder {

    public View itemLayout;
    public ImageView itemBg;
    public ImageView albumImage;
    public TextView albumTitle;

    public int smallGap;
    public int mediumGap;
    public int largeGap;
    public int lastRowBottomGap;

    public NewFriendBrandAdapter.OnBrandClickListener listener;

    public NewFriendBrandItemViewHolder(Context context, int itemViewType, ViewGroup parent, NewFriendBrandAdapter.OnBrandClickListener listener) {
        super(context, itemViewType, parent);
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        itemLayout = view.findViewById(R.id.newFriendBrand_item_lay);
        itemBg = view.findViewById(R.id.newFriendBrand_item_itemBg);
        albumImage = view.findViewById(R.id.newFriendBrand_item_albumImg);
        albumTitle = view.findViewById(R.id.newFriendBrand_item_albumTitle);

        smallGap = ScreenUtils.dp2px(7.0F);
        mediumGap = ScreenUtils.dp2px(12.0F);
        largeGap = ScreenUtils.dp2px(16.0F);
        lastRowBottomGap = ScreenUtils.dp2px(30.0F);
    }

    public void bindItem(final FriendBrandModel model, final int pos, boolean lastRow) {
        if (model == null) {
            return;
        }

        // A fresh copy of the resource drawable is made from its ConstantState and then mutated
        // before tinting, so tinting one card does not recolor other users of the same resource.
        // When there is no ConstantState, the loaded drawable itself is wrapped.
        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_white_round_12);
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable tintedDrawable = DrawableCompat.wrap(constantState == null ? drawable : constantState.newDrawable()).mutate();
        tintedDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Both this tint and the title color come from Utility.parseColor applied to the model's
        // color strings.
        DrawableCompat.setTint(tintedDrawable, Utility.parseColor(model.getBg_color()));
        itemBg.setBackgroundDrawable(tintedDrawable);

        ImageDisplayer.displayImage(model.getCover(), albumImage, ImageView.ScaleType.CENTER_CROP);
        albumTitle.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        albumTitle.setTextColor(Utility.parseColor(model.getFont_color()));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableFor500m(view);
                if (listener != null) {
                    // Positions are reported one-based: the item at pos 0 is sent as 1.
                    listener.onBrandClick(model, pos + 1);
                }
            }
        });

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
        // Even and odd positions get mirrored margins. For example, pos 4 gets largeGap on the
        // left and smallGap on the right, and pos 5 gets the reverse, both with mediumGap below.
        // Every margin is assigned, so a recycled holder keeps none from its last position.
        if (pos % 2 == 0) {
            lp.leftMargin = largeGap;
            lp.topMargin = 0;
            lp.rightMargin = smallGap;
            lp.bottomMargin = mediumGap;
        } else {
            lp.leftMargin = smallGap;
            lp.topMargin = 0;
            lp.rightMargin = largeGap;
            lp.bottomMargin = mediumGap;
        }

        // On the last row, lastRowBottomGap replaces the mediumGap bottom margin.
        if (lastRow) {
            lp.bottomMargin = lastRowBottomGap;
        }

        itemLayout.setLayoutParams(lp);
    }

}
