/*
 * Binds one album cell of a take-goods grid from a TakeGoodsModel. It sets padding and one reused
 * rounded background from the model's own position, loads the vertical cover as a GIF or a still
 * image, sets the title, and passes item clicks to the GoodsVideoListener. initView computes the
 * pixel sizes, the corner arrays and the GradientDrawable that bindData later reuses, so initView
 * must run first. The videoModel field is the state shared between bindData and the click handler.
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

public class TakeGoodsAlbumListViewHolder extends BaseViewHolder {

    public View container;
    public GradientDrawable background;
    public ImageView albumImage;
    public TextView titleView;

    public int highlightColor;

    /**
     * Set on every bind and read by the click handler, so a click reports the video bound at that
     * moment. It stays null until the first bind, and clicks are ignored until then.
     */
    public VideoModel videoModel;

    public final GoodsVideoListener listener;

    /**
     * Each array holds eight values, an x and a y radius for each corner. Only positions 0 and 1
     * use them, to round the top-left and the top-right corner respectively.
     */
    public float[] topCornerRadii, rightCornerRadii;
    public int cornerRadius, paddingSmall, paddingTiny;

    public TakeGoodsAlbumListViewHolder(Context context, int viewType, ViewGroup parent, GoodsVideoListener listener) {
        super(context, viewType, parent);
        this.listener = listener;
    }

    public void bindData(TakeGoodsModel model, int pos) {
        this.videoModel = model.videoModel;
        // Layout follows model.position, not the pos argument, so the model decides whether a cell
        // is first, second, or in the left or right column.
        int position = model.position;
        // Default card color from resources, replaced when cardBgColor parses. A parse failure
        // keeps this default.
        int cardColor = context.getResources().getColor(R.color.color_F5F3F3);
        try {
            if (model.cardBgColor != null) {
                cardColor = Color.parseColor(model.cardBgColor);
            }
        } catch (Exception e) {
        }
        // Position 0 gets 8dp left, 16dp top (the corner radius), 4dp right and 8dp bottom, with
        // only the top-left corner rounded. Position 1 mirrors this with the top-right corner.
        // Later even positions pad 8dp left and 4dp right, odd ones 4dp left and 8dp right, with
        // no top padding, so the padding pairs alternate like two columns.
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
                // Square corners are reset explicitly because the same drawable may still carry
                // rounded radii from an earlier bind at position 0 or 1.
                background.setCornerRadius(0f);
                background.setColor(cardColor);
            } else {
                container.setPadding(paddingTiny, 0, paddingSmall, paddingSmall);
                background.setCornerRadius(0f);
                background.setColor(cardColor);
            }
        }
        // One GradientDrawable is reused across binds, so every branch above must set both its
        // corners and its color.
        container.setBackground(background);

        try {
            // An address containing ".gif" goes to the animated loader. Any exception here, such
            // as from a null address, only skips the image load and does not stop the title from
            // being set.
            if (videoModel.getImage_ver().contains(".gif")) {
                ImageDisplayer.displayGif(albumImage, videoModel.getImage_ver());
            } else {
                ImageDisplayer.displayImage(videoModel.getImage_ver(), albumImage);
            }
        } catch (Exception ex) { }

        titleView.setText(TextUtils.isEmpty(videoModel.getName()) ? "" : videoModel.getName());
    }

    @Override
    public void initView(View itemView) {
        albumImage = itemView.findViewById(R.id.albumImg);
        titleView = itemView.findViewById(R.id.tv_title);

        container = itemView.findViewById(R.id.container);

        highlightColor = context.getResources().getColor(R.color.color_84B5FE);

        // Registered once per holder. The handler reads videoModel at click time rather than
        // capturing it, so rebinding needs no new listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && videoModel != null) {
                    listener.onVideoClick(videoModel);
                }
            }
        });

        // The sizes are converted from dp to pixels once here and reused by every bind.
        paddingSmall = ScreenUtils.dp2px(8f);
        paddingTiny = ScreenUtils.dp2px(4f);
        cornerRadius = ScreenUtils.dp2px(16f);
        //每个角需要 x、y 两个值，一共 8 个；这里只给左上角设置圆角
        topCornerRadii = new float[]{cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, 0f, 0f};

        //只给右上角设置圆角
        rightCornerRadii = new float[]{0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f};

        background = new GradientDrawable();
    }
}
