/*
 * Binds one album tile of a friend header list. bind copies the album and its index out of a
 * FriendModel and fills in the title and cover image. When the model carries a color scheme, bind
 * also recolors the title and tints the rounded background. The click handler is created once in
 * initView and reads the album and index fields only when a click happens, so it always reports
 * the values stored by the latest bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.friend.FriendColorMode;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.FriendItemListener;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class NewFriendV2HeaderListViewHolder extends BaseViewHolder {

    /**
     * Receives album clicks. It may be null, and clicks are then dropped after the view is
     * disabled.
     */
    public FriendItemListener listener;

    public Album album;
    public int index;
    public ImageView itemBgView;
    public ImageView albumImageView;
    public TextView albumTitleView;

    public NewFriendV2HeaderListViewHolder(Context context, int layoutId, ViewGroup parent, FriendItemListener listener) {
        super(context, layoutId, parent);
        this.listener = listener;
    }

    public void bind(FriendModel model) {

        FriendColorMode colorMode = model.getColor();

        // These are kept in fields because the click listener created in initView reads them
        // later, after each rebind.
        album = model.album;
        index = model.getIndex();

        albumTitleView.setText(album.getName());

        // Without a color scheme, neither the title color nor the background is touched, so a
        // recycled holder keeps the look from its previous bind.
        if (colorMode != null) {
            // A title color is applied only when it is non-empty. Surrounding whitespace is
            // trimmed before parsing, so " #FF3366 " becomes "#FF3366".
            if (!TextUtils.isEmpty(colorMode.getAlbum_title_color())) {
                String colorStr = colorMode.getAlbum_title_color().trim();
                int color = Color.parseColor(colorStr);
                albumTitleView.setTextColor(color);
            }

            // A fresh copy from the constant state, or the drawable itself when it has none, is
            // wrapped and mutated. The tint then changes only this view's background and not other
            // users of the same drawable resource.
            Drawable mDrawable = ContextCompat.getDrawable(context, R.drawable.bg_blue_round);
            Drawable.ConstantState state = mDrawable.getConstantState();
            Drawable tintDrawable = DrawableCompat.wrap((state == null ? mDrawable : state.newDrawable())).mutate();
            tintDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            DrawableCompat.setTint(tintDrawable, Utility.parseColor(colorMode.getAlbum_border_color()));
            itemBgView.setBackgroundDrawable(tintDrawable);
        }
        ImageDisplayer.displayImage(album.getNewImageUrl(), albumImageView);
    }

    @Override
    public void initView(View view) {
        itemBgView = view.findViewById(R.id.itemBg);
        albumImageView = view.findViewById(R.id.albumImg);
        albumTitleView = view.findViewById(R.id.albumTitle);


        view.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            if (listener != null) {
                listener.onAlbumClick(album, index);
            }
        });
    }
}
