/*
 * Describes one audio book page: its background image and audio, font style, content box position
 * and size, and original background size, all as strings, plus the text lines. The lines are
 * joined into HTML-style text on first request and cached, and setContentText can replace or clear
 * that cache.
 */
package com.lorvevia.ergedd.data

data class AudioBookPage(
        val title: String,
        val bg_image: String,
        val bg_audio: String,
        val font_color: String,
        val font_size: String,
        val content_left: String,
        val content_top: String,
        val content_width: String,
        val content_height: String,
        val bg_image_org_width: String,
        val bg_image_org_height: String,
        val content: List<String>
) {
    /**
     * Cache for getContentText; it is not a constructor property, so equals, hashCode and toString
     * ignore it.
     */
    private var contentText: String? = null

    /**
     * Builds the text only while the cache is null: ["a", "b"] becomes "a<br>b<br>", and an empty
     * list becomes "", which is cached too.
     */
    fun getContentText(): String? {
        if (contentText == null) {
            // This local shadows the field; the result is stored in the field just below.
            val contentText: String

            contentText = if (content.isEmpty()) {
                ""
            } else {
                val sb = StringBuilder()

                content.forEach {
                    sb.append(it).append("<br>")
                }

                sb.toString()
            }

            this.contentText = contentText
        }

        return contentText
    }

    /**
     * Passing null makes the next getContentText rebuild from content; any other value is returned
     * as it is.
     */
    fun setContentText(contentText: String?) {
        this.contentText = contentText
    }

    /**
     * Compares all twelve constructor properties, with the content list compared element by
     * element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioBookPage

        if (title != other.title) return false
        if (bg_image != other.bg_image) return false
        if (bg_audio != other.bg_audio) return false
        if (font_color != other.font_color) return false
        if (font_size != other.font_size) return false
        if (content_left != other.content_left) return false
        if (content_top != other.content_top) return false
        if (content_width != other.content_width) return false
        if (content_height != other.content_height) return false
        if (bg_image_org_width != other.bg_image_org_width) return false
        if (bg_image_org_height != other.bg_image_org_height) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + bg_image.hashCode()
        result = 31 * result + bg_audio.hashCode()
        result = 31 * result + font_color.hashCode()
        result = 31 * result + font_size.hashCode()
        result = 31 * result + content_left.hashCode()
        result = 31 * result + content_top.hashCode()
        result = 31 * result + content_width.hashCode()
        result = 31 * result + content_height.hashCode()
        result = 31 * result + bg_image_org_width.hashCode()
        result = 31 * result + bg_image_org_height.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return "AudioBookPage(title=$title, bg_image=$bg_image, bg_audio=$bg_audio, font_color=$font_color, font_size=$font_size, content_left=$content_left, content_top=$content_top, content_width=$content_width, content_height=$content_height, bg_image_org_width=$bg_image_org_width, bg_image_org_height=$bg_image_org_height, content=$content)"
    }
}
