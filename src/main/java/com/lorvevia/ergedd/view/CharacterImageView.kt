/*
 * Custom ImageView that, once given a positive radius, fills its whole bounds with a rounded
 * rectangle in a stored color instead of drawing its image. setRadiusAndColor turns on that mode
 * and reset switches back to plain image drawing. Neither call invalidates the view, so the change
 * shows only on the next redraw.
 */
package com.lorvevia.ergedd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.RequiresApi

/**
 * Description: 角色卡片的图片的颜色
 **/
@SuppressLint("AppCompatCustomView")
class CharacterImageView : ImageView {

    private var characterBgColor: Int = Color.WHITE
    private var radius: Float = 0F
    private val paint: Paint = Paint()

    init {
        paint.isAntiAlias = true
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onDraw(canvas: Canvas?) {
        // With a radius of zero or less the normal image drawing runs; otherwise only the rounded
        // fill is drawn and the image itself is skipped.
        if (width < 0 || height < 0 || radius <= 0) {
            super.onDraw(canvas)

        } else {
            paint.color = characterBgColor
            canvas?.drawRoundRect(
                RectF(0F, 0F, width.toFloat(), height.toFloat()),
                radius,
                radius,
                paint
            )
        }
    }

    /**
     * Radius 0 sends the next onDraw down the plain image path.
     */
    fun reset() {
        this.radius = 0F
        this.characterBgColor = Color.WHITE
    }

    fun setRadiusAndColor(radius: Float, characterBgColor: Int) {
        this.radius = radius
        this.characterBgColor = characterBgColor

    }
}
