/*
 * Builds each growth-recommendation row from a GrowthChildBean: a bold, coloured label before the
 * recommendation text, a gender icon inline before the title, and a cover image. The only shared
 * state is the boy flag, which is read during every bind to pick the icon.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.GrowthChildBean
import com.lorvevia.ergedd.util.ImageDisplayer

/**
 * Rows are created by createHolder and filled by bindHolder, with context used for colours,
 * drawables and the holder layout.
 */
class GrowthChildAdapter(val context: Context) :
    BaseAdapter<GrowthChildBean, GrowthChildAdapter.GrowthChildViewHolder>(context) {

    /**
     * Read on each bind, so changing it only affects rows that are bound again afterwards.
     */
    var boy: Boolean = true

    /**
     * The bean may be null, so every field is read through a safe call.
     */
    override fun bindHolder(bean: GrowthChildBean?, viewHolder: GrowthChildViewHolder, i: Int) {
        val content = "推荐: ${bean?.content_rc}"
        val span1 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF8080))
        val span2 = StyleSpan(Typeface.BOLD)
        val ss = SpannableString(content)
        // Offsets 0 to 3 cover the first three characters of the label, the two label characters
        // and the colon. The trailing space and the text after it stay unstyled.
        ss.setSpan(span1, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        ss.setSpan(span2, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        viewHolder.reasonTv.text = ss
        viewHolder.titleTv.text =
            SpannableString("   ${bean?.content_grow_up}").apply {
                setSpan(
                    ImageSpan(
                        context,
                        if (boy) R.drawable.icon_boy else R.drawable.icon_girl,
                        DynamicDrawableSpan.ALIGN_CENTER
                    ), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE // 指定图片放在字符串的头部
                )
            }
        // The cover is stretched to fill the image view, ignoring its aspect ratio.
        ImageDisplayer.displayImage(bean?.cover, viewHolder.desIv, ImageView.ScaleType.FIT_XY);
    }

    override fun createHolder(viewGroup: ViewGroup, i: Int): GrowthChildViewHolder {
        return GrowthChildViewHolder(context, R.layout.item_growth_child, viewGroup)
    }

    /**
     * The three views are looked up once when the holder is built, not on every bind.
     */
    class GrowthChildViewHolder constructor(context: Context, id: Int, parent: ViewGroup) :
        BaseViewHolder(context, id, parent) {
        val reasonTv: TextView = itemView.findViewById(R.id.recommend_reason_tv)
        val titleTv: TextView = itemView.findViewById(R.id.growth_title_tv)
        val desIv: ImageView = itemView.findViewById(R.id.des_iv)

        override fun initView(view: View) {

        }
    }

}
