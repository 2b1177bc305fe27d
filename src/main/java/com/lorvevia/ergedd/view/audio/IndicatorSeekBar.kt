/*
 * Draws a seek bar with a scale above its track: the labels 0, 15, 30, 45 and 60, a horizontal
 * line, and a short tick at each of the five label positions, before AppCompatSeekBar draws its
 * own track and thumb. The init block sizes the text, measures label widths and sets padding
 * through initView, so every position in onDraw is computed from that padding and the view's
 * width. onMeasure keeps widths from the spec and, when the height is AT_MOST, computes it from
 * the thumb height, spaceHeight and twice the text size.
 */
package com.lorvevia.ergedd.view.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.appcompat.widget.AppCompatSeekBar
import com.lorvevia.ergedd.util.ScreenUtils

class IndicatorSeekBar : AppCompatSeekBar {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, android.R.attr.seekBarStyle)

    var backPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 15 dp in pixels, used both as the label text size and as the label baseline y.
     */
    var mTextSize = 0f
    val mPaint: Paint
    var strWidth = 0f
    /**
     * Half the width of "30", subtracted from each two-digit label's x so it centres on its tick.
     */
    var rightWidth = 0f
    /**
     * Width of "0", halved so that label centres on paddingLeft.
     */
    var zeroWidth = 0f
    /**
     * 24 dp, applied as both left and right padding.
     */
    var leftPadding = 0
    /**
     * 20 dp; half of it plus the text size forms the top and bottom padding, and the whole of it
     * enters the AT_MOST height.
     */
    var spaceHeight = 0

    /**
     * Keeps the +0.5 in the Float result and lets callers round by truncating: 24 dp at density 2
     * gives 48.5, which toInt() turns into 48.
     */
    fun dp2px(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Runs after the super constructor, in declaration order, so mPaint has to be assigned here
     * before measureText can use it.
     */
    init {
        mTextSize = dp2px(context, 15f)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.textSize = mTextSize
        mPaint.color = Color.parseColor("#b8c3e1")
        strWidth = mPaint.measureText("30")
        rightWidth = strWidth / 2
        zeroWidth = mPaint.measureText("0")
        leftPadding = dp2px(context, 24f).toInt()
        spaceHeight = dp2px(context, 20f).toInt()
        initView()
    }

    fun initView() {
        // spaceHeight / 2 is integer division: at density 2, spaceHeight 40 and mTextSize 30.5
        // give 50.5, so top and bottom padding are both 50.
        var space = (spaceHeight / 2) + mTextSize
        setPadding(leftPadding, space.toInt(), leftPadding, space.toInt())
    }

    override fun onDraw(canvas: Canvas?) {
        // A quarter of the padded width: a 500 px view with 48 px padding on each side gives (500
        // - 96) / 4 = 101 between ticks.
        var intervalH = (this.width - paddingLeft - paddingRight).toFloat() / 4
        mPaint.color = Color.parseColor("#b8c3e1")
        canvas?.drawText("0", paddingLeft - zeroWidth / 2, mTextSize, mPaint)
        // Every two-digit label is shifted by half the width of "30", not by its own width.
        canvas?.drawText("15", paddingLeft + intervalH - rightWidth, mTextSize, mPaint)
        canvas?.drawText("30", paddingLeft + 2 * intervalH - rightWidth, mTextSize, mPaint)
        canvas?.drawText("45", paddingLeft + 3 * intervalH - rightWidth, mTextSize, mPaint)
        // Placed from the right padding, which equals paddingLeft + 4 * intervalH.
        canvas?.drawText("60", width - paddingRight - rightWidth, mTextSize, mPaint)
        mPaint.color = Color.parseColor("#d1dbf6")
        mPaint.strokeWidth = ScreenUtils.dp2px(context, 3f)
        // The line and the tick bottoms sit at mTextSize + lineOffset, below the label baseline.
        var lineOffset = ScreenUtils.dp2px(25f).toFloat()
        // The line ends 3 units past the last tick's left edge, so it reaches that tick's right
        // side.
        canvas?.drawLine(paddingLeft.toFloat(), mTextSize + lineOffset, (width - paddingRight + ScreenUtils.dp2px(3f)).toFloat(), mTextSize + lineOffset, mPaint)

        // The drawRoundRect overload that takes float coordinates needs API 21, so older devices
        // fall back to square drawRect ticks of the same size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each tick is 3 wide, rises 8 above the line and has corner radius 1.5; its left edge
            // sits at paddingLeft + k * intervalH, with k running from 0 to 3.
            canvas?.drawRoundRect(
                paddingLeft.toFloat(),
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                ScreenUtils.dp2px(1.5f).toFloat(),
                ScreenUtils.dp2px(1.5f).toFloat(),
                mPaint
            )

            canvas?.drawRoundRect(
                paddingLeft + intervalH,
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + intervalH + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                ScreenUtils.dp2px(1.5f).toFloat(),
                ScreenUtils.dp2px(1.5f).toFloat(),
                mPaint
            )

            canvas?.drawRoundRect(
                paddingLeft + 2 * intervalH,
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + 2 * intervalH + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                ScreenUtils.dp2px(1.5f).toFloat(),
                ScreenUtils.dp2px(1.5f).toFloat(),
                mPaint
            )
            canvas?.drawRoundRect(
                paddingLeft + 3 * intervalH,
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + 3 * intervalH + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                ScreenUtils.dp2px(1.5f).toFloat(),
                ScreenUtils.dp2px(1.5f).toFloat(),
                mPaint
            )
            // The fifth tick is anchored to the right padding, at the same x as the "60" label's
            // centre.
            canvas?.drawRoundRect(
                width - paddingRight.toFloat(), mTextSize + lineOffset - ScreenUtils.dp2px(
                    8f
                ),
                width - paddingRight + ScreenUtils.dp2px(3f).toFloat(), mTextSize + lineOffset,
                ScreenUtils.dp2px(1.5f).toFloat(),
                ScreenUtils.dp2px(1.5f).toFloat(),
                mPaint
            )
        } else {
            canvas?.drawRect(
                paddingLeft.toFloat(),
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                mPaint
            )

            canvas?.drawRect(
                paddingLeft + intervalH,
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + intervalH + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                mPaint
            )

            canvas?.drawRect(
                paddingLeft + 2 * intervalH,
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + 2 * intervalH + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                mPaint
            )
            canvas?.drawRect(
                paddingLeft + 3 * intervalH,
                mTextSize + lineOffset - ScreenUtils.dp2px(8f),
                paddingLeft + 3 * intervalH + ScreenUtils.dp2px(3f).toFloat(),
                mTextSize + lineOffset,
                mPaint
            )
            canvas?.drawRect(width - paddingRight.toFloat(), mTextSize + lineOffset - ScreenUtils.dp2px(
                8f
            ),
                width - paddingRight + ScreenUtils.dp2px(3f).toFloat(), mTextSize + lineOffset,
                mPaint
            )
        }
        // Called last so the seek bar's track and thumb paint over the labels and ticks.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var currentMeasureSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        var mode: Int = MeasureSpec.getMode(widthMeasureSpec)
        // Used only when the width mode is UNSPECIFIED, or any mode the when does not name.
        var sizeSeekBar: Int = getSuggestedMinimumWidth()
        when (mode) {
            // EXACTLY and AT_MOST keep the size from the spec
            MeasureSpec.EXACTLY, MeasureSpec.AT_MOST -> {
            }
            MeasureSpec.UNSPECIFIED -> currentMeasureSize = Math.max(currentMeasureSize, sizeSeekBar)
            else -> currentMeasureSize = sizeSeekBar
        }
        var currentMeasureSizeH: Int = MeasureSpec.getSize(heightMeasureSpec)
        var modeH: Int = MeasureSpec.getMode(heightMeasureSpec)
        var sizeSeekBarH: Int = getSuggestedMinimumHeight()
        when (modeH) {
            // An exact height is kept as given.
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.UNSPECIFIED -> currentMeasureSizeH = Math.max(currentMeasureSizeH, sizeSeekBarH)
            // The spec size is ignored here: a thumb minimum height of 40, spaceHeight 40 and
            // mTextSize 30.5 (truncated to 30, then doubled) give 140.
            MeasureSpec.AT_MOST -> currentMeasureSizeH = thumb.minimumHeight + spaceHeight + mTextSize.toInt() * 2
            else -> currentMeasureSizeH = sizeSeekBarH
        }
        // Replaces the dimensions that super.onMeasure set.
        setMeasuredDimension(currentMeasureSize, currentMeasureSizeH)
    }
}
