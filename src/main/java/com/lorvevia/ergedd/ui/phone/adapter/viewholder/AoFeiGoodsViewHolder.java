/*
 * Binds one goods video card in a two-column list, shaping its padding and background by position
 * so the first row has rounded outer corners and later rows tile edge to edge. initView finds the
 * views, converts fixed dp sizes and creates a single GradientDrawable per holder, which every
 * bind recolours and reshapes. bind then applies the card colour, picture and title. A tap on the
 * card passes the bound VideoModel to the GoodsVideoListener.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;

public class AoFeiGoodsViewHolder extends BaseViewHolder {

    public ImageView albumImage;
    public TextView titleText;
    public TextView ageTagText;
    public GoodsVideoListener clickListener;
    public VideoModel video;
    public View container;
    public GradientDrawable background;
    public float[] topCorners;
    public float[] bottomCorners;
    public int sidePadding;
    public int innerPadding;
    public int cornerRadius;

    public AoFeiGoodsViewHolder(Context context, int viewType, ViewGroup parent, GoodsVideoListener listener) {
        super(context, viewType, parent);
        // The card's click handler reads clickListener only when a tap happens, so the value set
        // here is the one used.
        this.clickListener = listener;
    }

    public void bind(TakeGoodsModel model) {
        video = model.videoModel;
        int position = model.position;

        // This is the fallback colour. cardBgColor replaces it only when present and readable by
        // Color.parseColor, which throws on text it can't parse, leaving this value in place.
        int bgColor = context.getResources().getColor(R.color.color_F5F3F3);
        try {
            if (model.cardBgColor != null) {
                bgColor = Color.parseColor(model.cardBgColor);
            }
        } catch (Exception e) {
            // 如果解析颜色出错，使用兜底背景色即可
        }

        // Every branch sets both the corners and the colour because the same drawable is reused
        // when the holder is recycled; skipping either would carry the previous card's shape or
        // colour over. Example: position 5 is odd, so it is a right-hand cell with 4dp inner left
        // padding, 8dp right padding and no top padding.
        if (position == 0) {
            // 第一个，要左右都写边距，且要有12的圆角
            container.setPadding(sidePadding, cornerRadius, innerPadding, sidePadding);
            // GradientDrawable reads the array as x/y radius pairs clockwise from top-left, so
            // topCorners rounds only the top-left corner.
            background.setCornerRadii(topCorners);
            background.setColor(bgColor);
        } else if (position == 1) {
            // 第二个，也是左右都有边距，但是多了一个12的圆角
            container.setPadding(innerPadding, cornerRadius, sidePadding, sidePadding);
            // bottomCorners fills the second pair, so only the top-right corner of the first row's
            // right-hand cell is rounded.
            background.setCornerRadii(bottomCorners);
            background.setColor(bgColor);
        } else if (position % 2 == 0) {
            // 第三个起，偶数是左边
            container.setPadding(sidePadding, 0, innerPadding, sidePadding);
            background.setCornerRadius(0);
            background.setColor(bgColor);
        } else {
            // 奇数是右边
            container.setPadding(innerPadding, 0, sidePadding, sidePadding);
            background.setCornerRadius(0);
            background.setColor(bgColor);
        }
        container.setBackground(background);

        try {
            ImageDisplayer.displayImage(video.getNewImageUrl(), albumImage);
        } catch (Exception e) {
            // 图片加载异常时忽略
        }
        // A null or empty name is shown as an empty string.
        titleText.setText(TextUtils.isEmpty(video.getName()) ? "" : video.getName());
        // 隐藏年龄标签
        ageTagText.setVisibility(View.GONE);
    }

    @Override
    public void initView(View itemView) {
        albumImage = itemView.findViewById(R.id.albumImg);
        titleText = itemView.findViewById(R.id.tv_title);
        ageTagText = itemView.findViewById(R.id.tv_age_tag);
        container = itemView.findViewById(R.id.container);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && video != null) {
                    clickListener.onVideoClick(video);
                }
            }
        });

        // Sizes are converted once per holder, and the drawable created below is shared by every
        // later bind of this holder.
        sidePadding = ScreenUtils.dp2px(8f);
        innerPadding = ScreenUtils.dp2px(4f);
        cornerRadius = ScreenUtils.dp2px(12f);
        topCorners = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, 0, 0};
        bottomCorners = new float[]{0, 0, cornerRadius, cornerRadius, 0, 0, 0, 0};
        background = new GradientDrawable();
    }
}
