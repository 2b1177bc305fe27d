/*
 * Image view that clips its content to a rounded rectangle with a radius for each corner. The
 * constructor reads either one shared radius or four corner radii from XML into radiusArray
 * through setRadius. Each onDraw rebuilds a path from that array and clips the canvas before the
 * image is drawn, so anything outside the rounded corners is not painted.
 */
package com.lorvevia.ergedd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView

import com.lorvevia.ergedd.R

class CornerImageView : AppCompatImageView {

    /**
     * Eight values, an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, which is the layout Path.addRoundRect reads.
     */
    private val radiusArray = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)

    constructor(context: Context) : super(context)

    constructor(context: Context, @Nullable attrs: AttributeSet) : this(context, attrs, 0)

    constructor(
        context: Context,
        @Nullable attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // A positive cornerRadius sets all four corners. Otherwise each corner reads its own
        // attribute.
        val t = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView, defStyleAttr, 0)
        val radius = t.getDimensionPixelSize(R.styleable.CornerImageView_cornerRadius, 0)
        if (radius > 0) {
            setRadius(
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat()
            )
        } else {
            setRadius(
                t.getDimensionPixelSize(R.styleable.CornerImageView_cornerTopLeftRadius, 0).toFloat(),
                t.getDimensionPixelSize(R.styleable.CornerImageView_cornerTopRightRadius, 0).toFloat(),
                t.getDimensionPixelSize(R.styleable.CornerImageView_cornerBottomRightRadius, 0).toFloat(),
                t.getDimensionPixelSize(R.styleable.CornerImageView_cornerBottomLeftRadius, 0).toFloat()
            )
        }
        // The TypedArray is recycled only after every attribute has been read from it.
        t.recycle()
    }

    val path = Path()
    override fun onDraw(canvas: Canvas) {
        // The path field is reused across draws, so it is cleared first; otherwise rectangles from
        // earlier frames would pile up in it.
        path.reset()
        val rect =
            RectF(0F, 0F, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radiusArray, Path.Direction.CW)
        // The clip has to be set before super.onDraw so that the image is painted inside the
        // rounded path.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    // 设置圆角效果，先从左上角排序；再从右上角排序；然后右下；最后左下，每个角都有两个数值，指上下左右点距离圆心的值
    fun setRadius(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        radiusArray[0] = topLeft
        radiusArray[1] = topLeft
        radiusArray[2] = topRight
        radiusArray[3] = topRight
        radiusArray[4] = bottomRight
        radiusArray[5] = bottomRight
        radiusArray[6] = bottomLeft
        radiusArray[7] = bottomLeft
        // Requests a redraw so the new radii take effect.
        invalidate()
    }

}
