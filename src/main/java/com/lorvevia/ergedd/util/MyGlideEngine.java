/*
 * Implements the image picker's ImageEngine with Glide, loading grid thumbnails and full previews
 * from Uris.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Thumbnails are decoded as bitmaps, scaled to a resize-by-resize square and
        // center-cropped, with the placeholder shown while loading.
        Glide.with(context) //
                .asBitmap().load(uri) //
                .placeholder(placeholder) //
                .override(resize, resize) //
                .centerCrop() //
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // GIF thumbnails also go through asBitmap, so grid cells show a still frame rather than an
        // animation.
        Glide.with(context) //
                .asBitmap().load(uri) //
                .placeholder(placeholder) //
                .override(resize, resize) //
                .centerCrop() //
                .into(imageView);
    }

    public boolean supportAnimatedGif() {
        return true;
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Full images load at high priority and are fit-centered within resizeX by resizeY.
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif keeps the animation in full GIF previews, which matches supportAnimatedGif
        // returning true.
        Glide.with(context)
                .asGif().load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }
}
