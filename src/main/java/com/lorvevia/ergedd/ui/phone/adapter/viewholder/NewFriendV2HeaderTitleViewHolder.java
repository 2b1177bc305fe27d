/*
 * Binds the title row of a friend header: it loads the model's logo into the icon view and shows
 * the description in the color given by the model's color scheme.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.FriendColorMode;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class NewFriendV2HeaderTitleViewHolder extends BaseViewHolder {

    public ImageView iconView;
    public TextView titleView;

    public NewFriendV2HeaderTitleViewHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
    }

    @Override
    public void initView(View view) {

        iconView = view.findViewById(R.id.friendHeaderIcon);
        titleView = view.findViewById(R.id.friendHeaderTitle);
    }


    public void bind(FriendModel model) {
        FriendColorMode colorMode = model.getColor();
        ImageDisplayer.displayImage(model.getLogo().getUrl(), iconView);
        titleView.setText(model.getDescription());
        // The color scheme is read without a null check, so bind expects the model to carry one.
        // Its description color must be a string Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB".
        titleView.setTextColor(Color.parseColor(colorMode.getDescription_color()));
    }
}
