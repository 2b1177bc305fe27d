/*
 * A GlideUrl whose equality and hash rest only on its cache key, so it equals any GlideUrl, plain
 * or not, with the same key.
 */
package com.lorvevia.ergedd.util

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import java.net.URL

class ImageGlideUrl : GlideUrl {
    constructor(url: URL) : super(url)
    constructor(url: String) : super(url)
    constructor(url: URL, headers: Headers) : super(url, headers)
    constructor(url: String, headers: Headers) : super(url, headers)

    private var mHashCode = 0

    //重写equals()方法，以修改key的规则
    override fun equals(other: Any?): Boolean {
        return other != null && other is GlideUrl && this.cacheKey == other.cacheKey
    }

    //重写hashCode()方法，以修改key的规则
    override fun hashCode(): Int {
        // Zero marks a hash not yet computed, so a key that hashes to 0 is rehashed on every call.
        if (mHashCode == 0) {
            mHashCode = this.cacheKey.hashCode()
        }
        return mHashCode
    }
}
