/*
 * Circular image view that loads a remote picture through Glide with an extra request header.
 * setImageUrl wraps the url and a Headers object in an ImageGlideUrl, then asks Glide for a
 * centre-cropped bitmap drawn into this view, with a translucent grey fill shown until it arrives.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.Headers;
import com.lorvevia.ergedd.util.ImageGlideUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class VideoRecommendItemView extends CircleImageView {

    public VideoRecommendItemView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of custom view.
     *
     * @param c Context
     * @param attrs AttributeSet
     */
    public VideoRecommendItemView(Context c, @Nullable AttributeSet attrs) {
        this(c, attrs, 0);
    }

    /**
     * Constructor of custom view.
     *
     * @param c Context
     * @param attrs AttributeSet
     * @param defStyle Int
     */
    public VideoRecommendItemView(Context c, @Nullable AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        try {
            // The header map is rebuilt on each getHeaders call and carries a single fixed Referer
            // entry sent with the image request.
            Headers auth = new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headerMap = new HashMap<>();
                    if (!TextUtils.isEmpty("http://www.kidsvideo.example")) {
                        headerMap.put("Referer", "http://www.kidsvideo.example");
                    }
                    return headerMap;
                }
            };
            // new URL throws MalformedURLException for text without a known protocol, for example
            // an empty string; that path skips the Glide request and leaves the current image as
            // it is.
            ImageGlideUrl mImgUrl = new ImageGlideUrl(new URL(url), auth);

            com.bumptech.glide.Glide.with(getContext())
                    .asBitmap()
                    .load(mImgUrl)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.argb(100, 102, 102, 102)))
                    .into(this);
        } catch (MalformedURLException e) {

        }

    }
}
