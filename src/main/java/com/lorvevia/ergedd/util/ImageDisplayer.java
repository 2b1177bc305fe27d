package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorvevia.ergedd.ui.base.adapter.binding.ImageBindingAdapter;

/**
 * Image loading over Glide. Web images are requested with the app's Referer header (see
 * ImageBindingAdapter.getRefererHeaders). Loads for a finishing or destroyed activity are skipped.
 *
 * asBitmap: true decodes a still bitmap; false lets Glide pick the drawable (animated GIFs play).
 */
public class ImageDisplayer {

    /**
     * Whether a load for this context must be skipped: no context, or an activity that is finishing
     * or destroyed.
     */
    public static boolean isActivityFinished(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * The model Glide loads: web URLs carry the Referer header; anything else (a file path, "" or
     * null) is passed as it is.
     */
    private static Object model(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return new ImageGlideUrl(url, ImageBindingAdapter::getRefererHeaders);
        }
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static RequestManager with(ImageView imageView) {
        if (imageView == null || isActivityFinished(imageView.getContext())) {
            return null;
        }
        return Glide.with(imageView);
    }

    private static RequestManager with(Context context) {
        if (isActivityFinished(context)) {
            return null;
        }
        return Glide.with(context);
    }

    private static RequestBuilder<?> request(RequestManager manager, String url, boolean asBitmap) {
        return asBitmap ? manager.asBitmap().load(model(url)) : manager.load(model(url));
    }

    private static RequestBuilder<?> placeholder(RequestBuilder<?> builder, int placeholderRes) {
        if (placeholderRes > 0) {
            return builder.placeholder(placeholderRes).error(placeholderRes);
        }
        return builder;
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, false, 0);
    }

    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        displayImage(url, imageView, false, placeholderRes);
    }

    public static void displayImage(String url, ImageView imageView, boolean asBitmap) {
        displayImage(url, imageView, asBitmap, 0);
    }

    public static void displayImage(String url, ImageView imageView, boolean asBitmap, int placeholderRes) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        placeholder(request(manager, url, asBitmap), placeholderRes).into(imageView);
    }

    /**
     * Sets the view's scale type first; Glide then crops or fits to it.
     */
    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        displayImage(url, imageView, scaleType, 0);
    }

    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        displayImage(url, imageView, false, placeholderRes);
    }

    /**
     * Decodes at width x height pixels.
     */
    public static void displayImage(String url, int width, int height, ImageView imageView) {
        displayImage(url, width, height, imageView, 0);
    }

    public static void displayImage(String url, int width, int height, ImageView imageView, int placeholderRes) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        RequestBuilder<?> builder = placeholder(request(manager, url, false), placeholderRes);
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(imageView);
    }

    /**
     * Asks the image server for a width x height copy in format: mode "center_crop" crops to the
     * exact size, any other mode fits inside it (e.g. 195, 195, "center_crop", "webp" appends
     * "?imageView2/1/w/195/h/195/format/webp"). Sizes of 0 and an empty format ask for nothing.
     */
    public static void displayImage(String url, int width, int height, String mode, String format, ImageView imageView,
                                    ImageView.ScaleType scaleType, boolean asBitmap, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        displayImage(sizedUrl(url, width, height, mode, format), imageView, asBitmap, placeholderRes);
    }

    private static String sizedUrl(String url, int width, int height, String mode, String format) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        StringBuilder params = new StringBuilder();
        if (width > 0 && height > 0) {
            params.append("/").append("center_crop".equals(mode) ? 1 : 2).append("/w/").append(width).append("/h/").append(height);
        }
        if (!TextUtils.isEmpty(format)) {
            if (params.length() == 0) {
                params.append("/2");
            }
            params.append("/format/").append(format);
        }
        if (params.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2" + params;
    }

    public static void displayImageCommon(ImageView imageView, String url, ImageView.ScaleType scaleType, boolean asBitmap, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        displayImage(url, imageView, asBitmap, placeholderRes);
    }

    public static void display(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        manager.load(model(url)).into(imageView);
    }

    /**
     * Plays an animated GIF.
     */
    public static void displayGif(ImageView imageView, String url) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        manager.asGif().load(model(url)).into(imageView);
    }

    /**
     * Center-cropped with corners rounded by radiusDp.
     */
    public static void loadRoundImage(String url, ImageView imageView, float radiusDp) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        manager.load(model(url)).transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radiusDp))).into(imageView);
    }

    /**
     * Loads into target (the view gives the context).
     */
    public static void displayImage(String url, ImageView imageView, Target<Bitmap> target) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        manager.asBitmap().load(model(url)).into(target);
    }

    /**
     * Loads with options into target: a Target&lt;Bitmap&gt; with asBitmap, a Target&lt;Drawable&gt;
     * without.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void displayImage(Context context, String url, boolean asBitmap, RequestOptions options, Target target) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        RequestBuilder builder = request(manager, url, asBitmap);
        if (options != null) {
            builder = builder.apply(options);
        }
        builder.into(target);
    }

    public static void displayImage(Context context, String url, boolean centerCrop, Target<Bitmap> target) {
        displayImage(context, url, DecodeFormat.DEFAULT, centerCrop, target);
    }

    /**
     * A bitmap in format into target; centerCrop crops it to the target's size.
     */
    public static void displayImage(Context context, String url, DecodeFormat format, boolean centerCrop, Target<Bitmap> target) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        RequestBuilder<Bitmap> builder = manager.asBitmap().load(model(url)).format(format);
        if (centerCrop) {
            builder = builder.centerCrop();
        }
        builder.into(target);
    }
}
