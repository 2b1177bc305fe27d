/*
 * Binds the top banner of a friend page. The banner has a foreground image whose aspect ratio
 * comes from the model's image size, and a background image stretched to the banner's measured
 * height and tiled sideways. bind saves the model for the play button, then posts both loads to
 * the views' message queues so they run later on the UI thread instead of inside bind. Both loads
 * go through ImageDisplayer with a SimpleTarget callback, and an exception while a load is being
 * set up is swallowed, which leaves the view as it was. initView pushes the foreground image down
 * by the status bar height of the current activity.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.FriendImageMode;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.FriendItemListener;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class NewFriendV2HeaderViewHolder extends BaseViewHolder {

    /**
     * Receives play button clicks along with the current friend. It may be null, and clicks are
     * then ignored.
     */
    public final FriendItemListener listener;

    public ImageView backgroundView;
    public ImageView imageView;
    public ImageView playButtonView;

    /**
     * Written by bind and read by the play button handler only when a click happens.
     */
    public FriendModel friend;

    public NewFriendV2HeaderViewHolder(Context context, int layoutId, ViewGroup parent, FriendItemListener listener) {
        super(context, layoutId, parent);
        this.listener = listener;
    }

    /**
     * These static accessors let the anonymous SimpleTarget callbacks reach this holder's fields.
     */
    public static Context holderContext(NewFriendV2HeaderViewHolder holder) {
        return holder.context;
    }

    public static ImageView holderBackground(NewFriendV2HeaderViewHolder holder) {
        return holder.backgroundView;
    }

    public static ImageView holderImage(NewFriendV2HeaderViewHolder holder) {
        return holder.imageView;
    }

    @Override
    public void initView(View view) {
        imageView = view.findViewById(R.id.imgIcon);
        backgroundView = view.findViewById(R.id.headerBg);
        playButtonView = view.findViewById(R.id.playButton);


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // The layout params object is changed in place, so the image starts below the status bar
        // once the view is laid out.
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(AppManager.getInstance().currentActivity());

        playButtonView.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            if (listener != null) {
                listener.onFriendClick(friend);
            }
        });
    }

    private void loadImage(FriendImageMode imageMode) {
        try {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            // The width divided by the height goes through Utility.lastDigitValue with 2 and is
            // written as "W,1:<value>". The W prefix makes ConstraintLayout derive the width from
            // the height. For example, 750 by 444 gives a quotient of about 1.689. A zero width or
            // height falls back to the fixed ratio instead of dividing.
            if (imageMode.getWidth() != 0 && imageMode.getHeight() != 0) {
                layoutParams.dimensionRatio = String.format("W,1:%s", Utility.lastDigitValue(((double) imageMode.getWidth() / (double) imageMode.getHeight()), 2));
            } else {
                layoutParams.dimensionRatio = "W,1:1.687";
            }
            imageView.setLayoutParams(layoutParams);
            // Clearing to a transparent drawable stops a recycled holder from showing the previous
            // bitmap while the new one loads.
            imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            // ARGB_8888 keeps the foreground image's alpha, while the background below uses
            // RGB_565, which has no alpha and needs half the memory per pixel.
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);
            options = options.error(R.color.transparent).placeholder(R.color.transparent);
            ImageDisplayer.displayImage(context, imageMode.getUrl(), true, options, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource == null) return;
                    holderImage(NewFriendV2HeaderViewHolder.this).setImageBitmap(resource);
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void loadBackground(FriendImageMode imageMode) {
        try {
            // The height is read once, when the posted task runs, and the callback uses it later.
            int height = backgroundView.getMeasuredHeight();
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            ImageDisplayer.displayImage(context, imageMode.getUrl(), true, options, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource == null) return;
                    // The bitmap keeps its own width and is stretched to the banner height. For
                    // example, a 1080 by 300 image in a 600 pixel tall view becomes 1080 by 600.
                    Bitmap bitmap = Bitmap.createScaledBitmap(resource, resource.getWidth(), height, true);
                    BitmapDrawable drawable = new BitmapDrawable(holderContext(NewFriendV2HeaderViewHolder.this).getResources(), bitmap);
                    // REPEAT tiles the image across a view wider than the bitmap, and CLAMP fixes
                    // the vertical edge.
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                    holderBackground(NewFriendV2HeaderViewHolder.this).setBackgroundDrawable(drawable);
                }
            });
        } catch (Exception exception) {

        }
    }

    public void bind(FriendModel model) {
        this.friend = model;
        FriendImageMode imageMode = model.getImage();
        FriendImageMode bgMode = model.getBg_image();
        // The image modes are read now, but the loads run from the views' queues after bind has
        // returned.
        imageView.post(() -> loadImage(imageMode));
        backgroundView.post(() -> loadBackground(bgMode));
    }
}
