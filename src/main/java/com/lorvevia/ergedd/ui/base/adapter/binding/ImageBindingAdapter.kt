/*
 * A data-binding adapter that loads an image URL into a RoundedImageView through Glide. It wraps
 * the URL in ImageGlideUrl, with headers supplied by getRefererHeaders, and applies the given
 * placeholder and error drawables.
 */
package com.lorvevia.ergedd.ui.base.adapter.binding

import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.util.ImageGlideUrl
import java.net.URL

/**
 * 在data binding中使用的图片加载方法，请求时携带 Referer 头
 */
object ImageBindingAdapter {

    @JvmStatic
    @BindingAdapter("imageUrl", "placeHolder", "placeError")
    fun loadImage(
        imageView: RoundedImageView,
        imgUrl: String?,
        placeHolder: Drawable?,
        placeError: Drawable?
    ) {
        // A null or empty URL cancels any pending load and shows the placeholder instead.
        if (TextUtils.isEmpty(imgUrl)) {
            Glide.with(imageView.context).clear(imageView)
            imageView.setImageDrawable(placeHolder)
            return
        }
        // URL throws MalformedURLException for a non-empty string that is not a valid URL.
        val perUrl = URL(imgUrl)
        // Headers are passed as a lambda, so they are built when ImageGlideUrl invokes it, not at
        // this line.
        val glideUrl = ImageGlideUrl(perUrl) { getRefererHeaders() }
        Glide.with(imageView.context).load(glideUrl).placeholder(placeHolder).error(placeError)
            .into(imageView)
    }

    @JvmStatic
    fun getRefererHeaders(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        if (!TextUtils.isEmpty("http://www.referer.example")) {
            map["Referer"] = "http://www.referer.example"
        }
        return map
    }
}
