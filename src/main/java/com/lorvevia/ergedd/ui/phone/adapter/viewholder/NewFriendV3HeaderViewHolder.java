/*
 * Binds the header of the V3 friend page: a cropped background image, a row of exactly three
 * recommended covers, and a "go to" button. bind sets the row's top padding and loads the
 * background. It shows the row only when the model has three items and hands each item to bindItem
 * with a 1-based slot. Click handlers fetch the listener through the static accessor when a click
 * happens and report the recommendation model; cover clicks also report the item and its slot.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.v3.FriendV3RecommendItemModel;
import com.lorvevia.ergedd.data.friend.v3.FriendV3RecommendModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendV3Adapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class NewFriendV3HeaderViewHolder extends BaseViewHolder {
    public NewFriendV3Adapter.OnFriendClickListener listener;

    public View contentLayout;
    public View itemLayout;

    public ImageView backgroundImage;
    public ImageView firstItemView;
    public ImageView secondItemView;
    public ImageView thirdItemView;
    public ImageView gotoView;

    /**
     * Eight dp converted to pixels in initView; bind adds it to the caller's itemNumber.
     */
    public int spacing;

    public NewFriendV3HeaderViewHolder(Context context, int layoutId, ViewGroup parent, NewFriendV3Adapter.OnFriendClickListener listener) {
        super(context, layoutId, parent);
        this.listener = listener;
    }

    public void bind(FriendV3RecommendModel recommendModel, int itemNumber) {

        if (recommendModel == null) return;

        // The top padding is itemNumber plus spacing, in pixels. For example, itemNumber 60 plus
        // 24 pixels (8 dp at three times density) gives 84.
        itemLayout.setPadding(0, itemNumber + spacing, 0, 0);

        ImageDisplayer.displayImage(recommendModel.getBg_image(), backgroundImage, ImageView.ScaleType.CENTER_CROP);

        // Any other count, including a null list, hides the row with INVISIBLE, so the row keeps
        // its space and its views keep the images and listeners from earlier binds.
        if (recommendModel.getRc_items() != null && recommendModel.getRc_items().size() == 3) {

            itemLayout.setVisibility(View.VISIBLE);
            List<FriendV3RecommendItemModel> items = recommendModel.getRc_items();
            // Indexes 0, 1 and 2 map to the three views with slots 1, 2 and 3. The size check
            // above limits the else branch to index 2.
            for (int index = 0; index < items.size(); index++) {

                if (index == 0) {
                    bindItem(firstItemView, items.get(index), recommendModel, 1);
                } else if (index == 1) {
                    bindItem(secondItemView, items.get(index), recommendModel, 2);
                } else {
                    bindItem(thirdItemView, items.get(index), recommendModel, 3);

                }
            }
        } else {
            itemLayout.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind so that it captures the current recommendModel.
        gotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor500m(v);
                if (listener(NewFriendV3HeaderViewHolder.this) != null) {
                    listener(NewFriendV3HeaderViewHolder.this).onRecommendClick(recommendModel);
                }
            }
        });
    }

    /**
     * A null item hides its view but keeps its space. Otherwise the cover is loaded, the view is
     * shown, and its listener captures the item, the model and the 1-based slot.
     */
    public final void bindItem(ImageView mItemView, final FriendV3RecommendItemModel item, final FriendV3RecommendModel recommendModel, final int position) {

        if (item != null) {
            ImageDisplayer.displayImage(item.getCover(), mItemView);
            mItemView.setVisibility(View.VISIBLE);

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableFor500m(v);
                    if (listener(NewFriendV3HeaderViewHolder.this) != null) {
                        listener(NewFriendV3HeaderViewHolder.this).onItemClick(item, recommendModel, position);
                    }
                }
            });
        } else {
            mItemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView(View view) {
        backgroundImage = view.findViewById(R.id.newfriendv3_header_bg_img);
        contentLayout = view.findViewById(R.id.newfriendv3_header_content_lay);
        itemLayout = view.findViewById(R.id.newfriendv3_header_item_lay);
        firstItemView = view.findViewById(R.id.newfriendv3_obj_one);
        secondItemView = view.findViewById(R.id.newfriendv3_obj_two);
        thirdItemView = view.findViewById(R.id.newfriendv3_obj_three);
        gotoView = view.findViewById(R.id.newfriendv3_header_goto_obj);

        spacing = ScreenUtils.dp2px(8.0F);
    }

    /**
     * Returns the field as it is at click time, so the anonymous listeners see a listener that was
     * replaced after bind.
     */
    public static NewFriendV3Adapter.OnFriendClickListener listener(NewFriendV3HeaderViewHolder holder) {
        return holder.listener;
    }

}
