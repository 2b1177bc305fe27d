package com.lorvevia.ergedd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * ImageEngine implementation backed by Glide.
 */
public class MyGlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.v(context) //
                .b().l1(uri) //
                .I0(placeholder) //
                .G0(resize, resize) //
                .f() //
                .j1(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // GIF thumbnails are loaded exactly like the static thumbnails in loadThumbnail.
        Glide.v(context) //
                .b().l1(uri) //
                .I0(placeholder) //
                .G0(resize, resize) //
                .f() //
                .j1(imageView);
    }

    public boolean supportAnimatedGif() {
        return true;
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Full images load at Priority.HIGH, while thumbnails keep the default priority.
        Glide.v(context)
                .i(uri)
                .G0(resizeX, resizeY)
                .J0(Priority.HIGH)
                .n()
                .j1(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.v(context)
                .d().l1(uri)
                .G0(resizeX, resizeY)
                .J0(Priority.HIGH)
                .j1(imageView);
    }
}
