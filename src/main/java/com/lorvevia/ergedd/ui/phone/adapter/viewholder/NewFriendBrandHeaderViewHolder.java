/*
 * Binds a header from a FriendBrandConfig: a background head image, plus a colored separator at a
 * caller-given height that is shown only when the config reports video.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandConfig;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class NewFriendBrandHeaderViewHolder extends BaseViewHolder {

    public ImageView bgImage;
    public View separator;

    public NewFriendBrandHeaderViewHolder(Context context, int itemViewType, ViewGroup parent) {
        super(context, itemViewType, parent);
    }

    @Override
    public void initView(View view) {
        bgImage = view.findViewById(R.id.newFriendBrand_header_bg_img);
        separator = view.findViewById(R.id.newFriendBrand_header_separator);
    }

    /**
     * videoPadding is applied directly as the separator's layout height, which is in pixels. A
     * null config returns without changing either view.
     */
    public void bindHeader(FriendBrandConfig result, int videoPadding) {
        if (result == null) {
            return;
        }
        if (result.isHasVideo()) {
            separator.setVisibility(View.VISIBLE);
            // The cast requires the separator's params to be ConstraintLayout params. They are
            // edited and then set back so that the new height takes effect.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) separator.getLayoutParams();
            lp.height = videoPadding;
            separator.setLayoutParams(lp);

            // bg_color is parsed with Color.parseColor; a missing or unparseable value leaves the
            // separator transparent.
            try {
                separator.setBackgroundColor(Color.parseColor(result.getBg_color()));
            } catch (RuntimeException e) {
                separator.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            separator.setVisibility(View.GONE);
        }
        // Runs whether or not there is video, cropping the head image to fill its view.
        ImageDisplayer.displayImage(result.getBg_head(), bgImage, ImageView.ScaleType.CENTER_CROP);
    }

}
