/*
 * Builds a bottom tab item in code: an icon stacked over a text label in a packed vertical chain,
 * plus a small badge image pinned to the icon's top-end corner and hidden by default. check and
 * unCheck swap the icon between checkRes and unCheckRes and the label between two colors. Both are
 * guarded by isChecked, so a repeated call does nothing.
 */
package com.lorvevia.ergedd.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SizeUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.util.Utility

class MainItemView(
    context: Context,
    var checkRes: Int,
    var unCheckRes: Int,
    var textRes: Int,
    var isDefaultCheck: Boolean
) : ConstraintLayout(context) {
    var imageView: ImageView? = null
    var viewSpot: ImageView? = null
    var tv: TextView? = null
    var viewAnim: LottieAnimationView? = null
    /**
     * Starts false even when isDefaultCheck is true, and stays false until init calls check().
     */
    var isChecked = false

    init {
        setPadding(0, SizeUtils.dp2px(1.7f), 0, 0)
        imageView = ImageView(context)
        imageView?.apply {
            // Ids are set so that the constraints on the other children can refer to this view.
            id = R.id.bottom_anim_view
            layoutParams = LayoutParams(SizeUtils.dp2px(30f), SizeUtils.dp2px(30f)).apply {
                bottomToTop = R.id.bottom_title_tv
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                // Icon and label form a packed chain: the icon's bottom points to the label and
                // the label's top points to the icon, so the pair sits together, centered
                // vertically.
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
            if (isDefaultCheck) {
                setImageResource(checkRes)
            } else {
                setImageResource(unCheckRes)
            }
        }
        addView(imageView)

        viewSpot = ImageView(context)
        viewSpot?.apply {
            id = R.id.btn_spot_iv
            layoutParams = LayoutParams(
                Utility.dp2px(16),
                Utility.dp2px(20)
            ).apply {
                topToTop = R.id.bottom_anim_view
                endToEnd = R.id.bottom_anim_view
                // A negative end margin pushes the badge 10dp past the icon's right edge.
                marginEnd = -Utility.dp2px(10)
            }
            setImageResource(R.drawable.btn_foot_default)
            visibility = View.GONE
        }
        addView(viewSpot)

        tv = TextView(context)
        tv?.apply {
            id = R.id.bottom_title_tv
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = R.id.bottom_anim_view
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                topMargin = SizeUtils.dp2px(1.7f)
            }
            includeFontPadding = false
            // COMPLEX_UNIT_PX means the value from SizeUtils.sp2px is used as raw pixels with no further
            // scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(12f).toFloat())
            gravity = Gravity.CENTER
            setText(textRes)
            setTextColor(this@MainItemView.resources.getColor(R.color.color_B8C3E1))
        }
        addView(tv)

        // check() sets the checked image again and switches the label to the checked color.
        // isChecked is still false at this point, so the guard does not skip it.
        if (isDefaultCheck) {
            check()
        }
    }

    fun check() {
        if (isChecked) {
            return
        }
        tv?.setTextColor(this@MainItemView.resources.getColor(R.color.color_363F56))
        imageView?.setImageResource(checkRes)
        isChecked = true
    }

    fun showDotView() {
    }


    fun unCheck() {
        // The guard keeps a repeated unCheck from resetting the color and image again.
        if (!isChecked) return
        tv?.setTextColor(this@MainItemView.resources.getColor(R.color.color_B8C3E1))
        isChecked = false
        imageView?.setImageResource(unCheckRes)
    }


}
