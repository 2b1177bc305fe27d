/*
 * Shows each audio book page as a background picture loaded with Glide from rootPath, with the
 * page's HTML text placed over it in a TextView. onCreateHolder passes rootPath and the page size
 * to every ViewHolder, and its bindData works out the text's position, width and size. On pages
 * with a background image the text box is given in the image's own pixels and scaled to where the
 * image lands in the view. Other pages put the text at a fixed 60dp inset.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AudioBookPage
import com.lorvevia.ergedd.view.fold.FoldableListAdapter

import java.io.File

class BookPageAdapter(
    private val rootPath: String,
    private val screenWidth: Int,
    private val screenHeight: Int
) : FoldableListAdapter<AudioBookPage>() {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VH<AudioBookPage> {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_book_page, parent, false),
            rootPath, screenWidth, screenHeight
        )
    }

    class ViewHolder(
        itemView: View,
        private val rootPath: String,
        val width: Int,
        val height: Int
    ) : VH<AudioBookPage>(itemView) {
        /**
         * Default text size, one fortieth of ScreenUtils.getScreenWidth(); used when the page has no background image or
         * gives no font_size.
         */
        val textSize = ScreenUtils.getScreenWidth() * 1f / 40f
        private val padding = SizeUtils.dp2px(60f) * 1f
        val picView by lazy { itemView.findViewById<ImageView>(R.id.ivPic) }
        val contentView by lazy {
            itemView.findViewById<TextView>(R.id.tvContent)
        }
        /**
         * Inset 64dp on the left, top and right and reaching down to the page bottom. Its width,
         * which is width minus 128dp, becomes the picture width when the text would crowd the top
         * corners.
         */
        private val contentRect = Rect(SizeUtils.dp2px(64f), SizeUtils.dp2px(64f), width - SizeUtils.dp2px(64f), height)

        /**
         * Every layout value is rewritten on each call, picture width and x included, so a
         * recycled holder keeps nothing from its last page. The numeric fields are strings parsed
         * with toFloat, which throws on non-numeric text.
         */
        override fun bindData(model: AudioBookPage, position: Int) {
            val bgColor: Int
            val fontSize: Float
            val bgOffsetX: Float
            val bgOffsetY: Float
            val contentWidth: Float
            val orgWidth: Float
            val orgHeight: Float

            if (model.bg_image.isNotEmpty()) {
                Glide.with(itemView.context).asBitmap()
                    .load("$rootPath${File.separator}${model.bg_image}").into(picView)
            } else {
                // Clearing cancels any load still pending from a previous page, so that image
                // cannot appear on this text-only page.
                Glide.with(itemView.context).clear(picView)
                picView.setImageDrawable(null)
            }

            val isSpecial = model.bg_image.isNotEmpty()

            // bgColor is the text colour: white when font_color is empty.
            bgColor = if (model.font_color.isEmpty()) {
                Color.WHITE
            } else {
                ColorUtils.string2Int(model.font_color)
            }

            // 0 means no size was given and later selects the default textSize.
            fontSize =
                if (isSpecial && model.font_size.isNotEmpty()) model.font_size.toFloat() else 0f

            bgOffsetX = if (!isSpecial) padding else
                if (model.content_left.isNotEmpty()) model.content_left.toFloat() else 0f

            bgOffsetY = if (!isSpecial) padding else
                if (model.content_top.isNotEmpty()) model.content_top.toFloat() else 0f

            // -1 means no width was given; the box then runs from its left offset to the image's
            // right edge.
            contentWidth = if (isSpecial && model.content_width.isNotEmpty()) {
                model.content_width.toFloat()
            } else {
                -1f
            }

            // With no original size the image counts as exactly the view size, so realScale equals
            // the scale argument.
            orgWidth = if (model.bg_image_org_width.isEmpty()) {
                width.toFloat()
            } else {
                model.bg_image_org_width.toFloat()
            }

            orgHeight = if (model.bg_image_org_height.isEmpty()) {
                height.toFloat()
            } else {
                model.bg_image_org_height.toFloat()
            }

            var layoutX: Float = bgOffsetX
            var layoutY: Float = bgOffsetY
            var layoutWidth: Float = 0f
            var layoutTextSize: Float = 0f
            if (isSpecial) {
                // Fits the background into the scaled area and maps the text box onto it
                fun updateLayout(scale: Float) {
                    // Example: a 1080x1920 page, a 2048x1536 image and scale 1 give scaleX about
                    // 0.527 and scaleY 1.25. The smaller one keeps the whole image visible, so the
                    // image becomes 1080x810, sy is 555, and a content_top of 100 lands at y about
                    // 608.
                    val scaleX = width * scale / orgWidth
                    val scaleY = height * scale / orgHeight
                    val realScale = Math.min(scaleY, scaleX)
                    val realWidth: Float = orgWidth * realScale
                    val realHeight: Float = orgHeight * realScale
                    val sx: Float = width - realWidth
                    val sy: Float = (height - realHeight) / 2f
                    layoutX = bgOffsetX * realScale + sx / 2f
                    layoutY = bgOffsetY * realScale + sy
                    layoutWidth = if (contentWidth < 0f) (orgWidth * realScale - bgOffsetX * realScale) else {
                        contentWidth * realScale
                    }
                    layoutTextSize = if (fontSize == 0f) {
                        textSize
                    } else {
                        realScale * fontSize
                    }
                }
                updateLayout(1f)

                // The picture is narrowed when there is no text, or when the text box starts above
                // the top inset and also crosses the left or right inset.
                if (model.getContentText().isNullOrEmpty() ||
                    (layoutY < contentRect.top && (layoutX < contentRect.left || layoutX + layoutWidth > contentRect.right))
                ) {
                    val w = contentRect.width()
                    val layoutParams = picView.layoutParams ?: FrameLayout.LayoutParams(
                        w, FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    layoutParams.width = w
                    picView.layoutParams = layoutParams
                    picView.x = (width - w) / 2f
                    // Redoes the layout at scale w / width, which shrinks the fit area in both
                    // directions by that ratio.
                    updateLayout(contentRect.width() * 1f/width)
                } else {
                    val layoutParams = picView.layoutParams ?: FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // Resets the width and x that an earlier narrowed page may have left on this
                    // recycled view.
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                    picView.layoutParams = layoutParams
                    picView.x = 0f
                }
            } else {
                layoutTextSize = textSize
                // contentWidth is only set when there is a background image, so here it is always
                // -1.
                layoutWidth = if (contentWidth < 0) (width - padding) else contentWidth
            }
            contentView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(model.getContentText(), Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(model.getContentText())
            }
            contentView.setTextColor(bgColor)
            // Sizes are computed in pixels, hence COMPLEX_UNIT_PX.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutTextSize)
            contentView.x = layoutX
            contentView.y = layoutY
            val layoutParams =
                contentView.layoutParams ?: FrameLayout.LayoutParams(
                    layoutWidth.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT
                )
            layoutParams.width = layoutWidth.toInt()
            contentView.layoutParams = layoutParams
        }
    }
}
