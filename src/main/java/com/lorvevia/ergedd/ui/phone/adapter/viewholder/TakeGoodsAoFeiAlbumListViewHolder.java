/*
 * Binds one album card of a take-goods grid from the model's TakeGoodsAlbumModule. Padding and a
 * reused rounded background follow the model's position. It then loads the cover, fills the title
 * and description, shows up to two tinted ability tags and an optional age tag, and passes item
 * clicks to the GoodsVideoListener with the module's video. initView looks up the views and builds
 * the sizes, radii and drawable that bindData reuses, so it must run before any bind. albumModule
 * is the state shared between bindData and the click handler.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.CollectionUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.AbilityTags;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumModule;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;

import java.util.List;

public class TakeGoodsAoFeiAlbumListViewHolder extends BaseViewHolder {

    public View container;
    public GradientDrawable background;
    public ImageView albumImage;
    public TextView titleView, descView, firstTagView, secondTagView, ageTagView;

    public ConstraintLayout cardView;

    public int highlightColor;

    /**
     * Replaced on each bind and read when the item is clicked. While it is null, clicks do
     * nothing.
     */
    public TakeGoodsAlbumModule albumModule;

    public final GoodsVideoListener listener;

    public float[] topCornerRadii, rightCornerRadii;
    public int cornerRadius, paddingSmall, paddingTiny;

    public TakeGoodsAoFeiAlbumListViewHolder(Context context, int viewType, ViewGroup parent, GoodsVideoListener listener) {
        super(context, viewType, parent);
        this.listener = listener;

    }

    public void bindData(TakeGoodsModel model, int pos) {
        this.albumModule = model.takeGoodsAlbumModule;
        // Layout follows model.position, not pos.
        int position = model.position;

        int cardColor = context.getResources().getColor(R.color.color_F5F3F3);
        try {
            if (model.cardBgColor != null) {
                cardColor = Color.parseColor(model.cardBgColor);
            }
        } catch (Exception e) {
        }
        // Same placement as the plain album cell, but with a 12dp radius. Position 0 pads 8dp,
        // 12dp, 4dp, 8dp and rounds only the top-left corner. Position 1 mirrors this. Later even
        // positions pad 8dp left and 4dp right, odd positions 4dp left and 8dp right, with square
        // corners.
        if (position == 0) {
            container.setPadding(paddingSmall, cornerRadius, paddingTiny, paddingSmall);
            background.setCornerRadii(topCornerRadii);
            background.setColor(cardColor);

        } else if (position == 1) {
            container.setPadding(paddingTiny, cornerRadius, paddingSmall, paddingSmall);
            background.setCornerRadii(rightCornerRadii);
            background.setColor(cardColor);

        } else {
            if (position % 2 == 0) {
                container.setPadding(paddingSmall, 0, paddingTiny, paddingSmall);
                // The corners are reset because the shared drawable may keep radii from an earlier
                // bind at position 0 or 1.
                background.setCornerRadius(0f);
                background.setColor(cardColor);

            } else {
                container.setPadding(paddingTiny, 0, paddingSmall, paddingSmall);
                background.setCornerRadius(0f);
                background.setColor(cardColor);
            }
        }
        container.setBackground(background);


        try {
            // An empty address clears the drawable, so a recycled card doesn't keep showing the
            // previous album's cover.
            if (TextUtils.isEmpty(albumModule.image)) {
                albumImage.setImageDrawable(null);
            } else if (albumModule.image.contains(".gif")) {
                ImageDisplayer.displayGif(albumImage, albumModule.image);
            } else {
                ImageDisplayer.displayImage(albumModule.image, albumImage);
            }
        } catch (Exception ex) { }

        titleView.setText(TextUtils.isEmpty(albumModule.name) ? "" : albumModule.name);
        descView.setText(TextUtils.isEmpty(albumModule.description) ? "" : albumModule.description);

        // Both tags are hidden first with INVISIBLE, which keeps their space in the layout. They
        // are then shown one by one for as many tags as exist, up to two. Further tags are
        // ignored.
        firstTagView.setVisibility(View.INVISIBLE);
        secondTagView.setVisibility(View.INVISIBLE);

        List<AbilityTags> abilityTags = albumModule.ability_tags;

        // CollectionUtils.size gives 0 for a null list, so a missing ability_tags list shows no
        // tags rather than failing.
        if (CollectionUtils.size(abilityTags) >= 1) {
            firstTagView.setVisibility(View.VISIBLE);
            firstTagView.setText(abilityTags.get(0).getName());
            // When the tag color fails to parse, stateList stays null, and passing null clears any
            // tint left on this view from an earlier bind.
            ColorStateList stateList = null;
            try {
                int color = Color.parseColor(abilityTags.get(0).getColor());
                stateList = ColorStateList.valueOf(color);
            } catch (Exception ex) {
            }
            ViewCompat.setBackgroundTintList(firstTagView, stateList);
        }
        if (CollectionUtils.size(abilityTags) >= 2) {
            secondTagView.setVisibility(View.VISIBLE);
            secondTagView.setText(abilityTags.get(1).getName());
            ColorStateList stateList = null;
            try {
                int color = Color.parseColor(abilityTags.get(1).getColor());
                stateList = ColorStateList.valueOf(color);
            } catch (Exception ex) {
            }
            ViewCompat.setBackgroundTintList(secondTagView, stateList);
        }

        // Unlike the ability tags, the age tag uses GONE when empty, so it gives up its space
        // entirely.
        String ageTag = albumModule.age_tag;

        if (TextUtils.isEmpty(ageTag)) {
            ageTagView.setVisibility(View.GONE);
        } else {
            ageTagView.setText(ageTag);
            ageTagView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(View itemView) {
        albumImage = itemView.findViewById(R.id.albumImg);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        firstTagView = itemView.findViewById(R.id.tv_tag_0);
        secondTagView = itemView.findViewById(R.id.tv_tag_1);
        ageTagView = itemView.findViewById(R.id.tv_age_tag);

        container = itemView.findViewById(R.id.container);

        cardView = itemView.findViewById(R.id.cardView);

        highlightColor = context.getResources().getColor(R.color.color_84B5FE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reports albumModule.video_model. The handler checks only the module
                // itself, not the video, for null.
                if (listener != null && albumModule != null) {
                    listener.onVideoClick(albumModule.video_model);
                }
            }
        });


        paddingSmall = ScreenUtils.dp2px(8f);
        paddingTiny = ScreenUtils.dp2px(4f);
        // The 12dp radius also sets the top padding of the first two cards.
        cornerRadius = ScreenUtils.dp2px(12f);
        //每个角需要 x、y 两个值，一共 8 个；这里只给左上角设置圆角
        topCornerRadii = new float[]{cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, 0f, 0f};

        //只给右上角设置圆角
        rightCornerRadii = new float[]{0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f};

        background = new GradientDrawable();
    }
}
