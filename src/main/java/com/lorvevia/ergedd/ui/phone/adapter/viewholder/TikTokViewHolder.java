/*
 * Binds one page of a short-video feed. It shows a background image, shows a cover in place of the
 * play icon, and fills a bottom album panel whose rounded background is tinted with the album's
 * color. bindData attaches click listeners to five areas. Each listener passes the bound
 * TikTokModel to the adapter's TikTokActionListener, except play/pause, which passes nothing.
 * initView must have found the views before bindData; videoContainer is only looked up here.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.tiktok.TikTokModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.TikToKAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class TikTokViewHolder extends BaseViewHolder {
    /**
     * May be null. Every click handler checks it before calling.
     */
    public TikToKAdapter.TikTokActionListener listener;
    public ImageView backgroundImage;
    public RelativeLayout videoContainer;
    public ImageView videoPlayIcon;
    public ImageView videoCover;
    public View fullScreenView;
    public View bottomLayout;
    public RoundedImageView bottomImage;
    public TextView bottomTitle;
    public TextView bottomDesc;
    public View replayView;
    public View nextView;
    public View videoClickLayout;

    public TikTokViewHolder(@NonNull Context context, int viewType, ViewGroup parent, TikToKAdapter.TikTokActionListener listener) {
        super(context, viewType, parent);
        this.listener = listener;
    }


    public void bindData(final TikTokModel model) {
        // A null model returns before anything changes, so the page keeps whatever it showed
        // before.
        if (model == null) {
            return;
        }
        ImageDisplayer.displayImage(model.bg_image, backgroundImage);

        // Each bind starts a reused page in the same state, with the play icon hidden and the
        // cover visible.
        videoPlayIcon.setVisibility(View.GONE);
        videoCover.setVisibility(View.VISIBLE);
        ImageDisplayer.displayImage(model.video_cover, videoCover, R.drawable.tiktok_video_default_bg);


        // The resource drawable is copied through its ConstantState, or used directly when it has
        // none, and then mutated. Tinting therefore affects only this panel and not other views
        // using the same resource.
        Drawable drawable = ContextCompat.getDrawable(bottomLayout.getContext(), R.drawable.white_corner_20);
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable wrappedDrawable = DrawableCompat.wrap(state == null ? drawable : state.newDrawable()).mutate();
        // Bounds are set to the drawable's intrinsic size.
        wrappedDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The panel color comes from album_bg_color through Utility.parseColor and is applied as a
        // tint over the rounded shape.
        DrawableCompat.setTint(wrappedDrawable, Utility.parseColor(model.album_bg_color));
        bottomLayout.setBackgroundDrawable(wrappedDrawable);
        ImageDisplayer.displayImage(model.album_cover, bottomImage);
        bottomTitle.setText(TextUtils.isEmpty(model.album_name) ? "" : model.album_name);
        bottomDesc.setText(TextUtils.isEmpty(model.album_desc) ? "" : model.album_desc);
        // Listeners are replaced on every bind so each one captures the current model. A holder
        // reused for another item reports the new model, not the old one.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(model);
                }
            }
        });
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(model);
                }
            }
        });
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(model);
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClick(model);
                }
            }
        });
        // Play/pause passes no model, so the listener must know which page is current.
        videoClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayPauseClick();
                }
            }
        });
    }

    @Override
    public void initView(View itemView) {
        backgroundImage = itemView.findViewById(R.id.item_tiktok_bg);
        videoContainer = itemView.findViewById(R.id.item_tiktok_video_container);
        videoPlayIcon = itemView.findViewById(R.id.item_tiktok_video_play);
        videoCover = itemView.findViewById(R.id.item_tiktok_video_cover);
        fullScreenView = itemView.findViewById(R.id.item_tiktok_full_screen);
        bottomLayout = itemView.findViewById(R.id.item_tiktok_bottom_lay);
        bottomImage = itemView.findViewById(R.id.item_tiktok_bottom_img);
        bottomTitle = itemView.findViewById(R.id.item_tiktok_bottom_title);
        bottomDesc = itemView.findViewById(R.id.item_tiktok_bottom_des);
        replayView = itemView.findViewById(R.id.item_tiktok_complete_replay);
        nextView = itemView.findViewById(R.id.item_tiktok_complete_next);
        videoClickLayout = itemView.findViewById(R.id.item_tiktok_video_click_lay);
    }
}
