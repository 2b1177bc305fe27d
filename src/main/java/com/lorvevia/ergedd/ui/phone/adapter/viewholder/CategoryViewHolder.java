/*
 * Holds the view references for one category-list item, including text, cover images, corner badge
 * images and an ad block, so an adapter can fill them without repeated lookups. Binding is done by
 * the adapter through the public fields, because this holder has no bind method.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each field is null if the inflated layout has no view with that id, so callers must match
     * the layout they inflate.
     */
    public TextView nameView, countsView, descView;
    /**
     * Cover, background and ad images use the rounded-image library view, so their corner rounding
     * comes from that view's attributes.
     */
    public RoundedImageView coverImage, imageBgView, adImage;
    public View colorTagView;
    public View dividerView;
    /**
     * The four badge images occupy the left-top, right-top right and left, and left-bottom corners
     * of the cover. The ad logo views sit with the ad layout.
     */
    public ImageView leftTopImage,rightTopRightImage,rightTopLeftImage,leftBottomImage,baiduLogo,adLogo;
    public RelativeLayout adLayout;

    public CategoryViewHolder(View view) {
        super(view);

        countsView = view.findViewById(R.id.tv_item_category_list_counts);
        nameView = view.findViewById(R.id.tv_item_category_list_name);
        imageBgView = view.findViewById(R.id.rcniv_item_category_list_image_bg);
        coverImage = view.findViewById(R.id.rcniv_item_category_list_image);
        dividerView = view.findViewById(R.id.view_item_category_list_divier);
        descView = view.findViewById(R.id.tv_item_category_list_desc);
        adLayout = view.findViewById(R.id.view_item_category_ad_layout);
        adImage = view.findViewById(R.id.view_item_category_ad);
        baiduLogo = view.findViewById(R.id.iv_baidulogo);
        adLogo = view.findViewById(R.id.iv_adlogo);
        colorTagView = view.findViewById(R.id.image_color_tag_view);
        leftTopImage = view.findViewById(R.id.left_top_iv);
        rightTopRightImage = view.findViewById(R.id.right_top_iv_right);
        rightTopLeftImage = view.findViewById(R.id.right_top_iv_left);
        leftBottomImage = view.findViewById(R.id.left_bottom_iv);

    }

    /**
     * Inflates item_category_list sized to root but not attached to it, then runs the lookups
     * above.
     */
    public CategoryViewHolder(Context context, ViewGroup root) {
        this(LayoutInflater.from(context).inflate(R.layout.item_category_list, root, false));
    }
}
