/*
 * Builds a title bar entirely in code: a logo centred in the bar, a 30dp search icon at the right
 * edge, and an age-level pill at the start edge that begins hidden. Kotlin runs the property
 * initializers and the init block after the superclass constructor in every overload, so each
 * child view exists before any public method is called. Taps on the search icon and on the pill
 * first pass through Utility.disableFor1Second and are then forwarded to onSearchClickListener or
 * onAgeLevelClickListener. The setters near the end change only the pill's visibility, text and
 * arrow image.
 */
package com.lorvevia.ergedd.view

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.data.CoinConfig
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.RouterParseUtil
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.Utility

class MainTitleBar : RelativeLayout {

    var type: String = "bbk"
    /**
     * Holds a placeholder ImageView until addAgeLevelView replaces it with the arrow inside the
     * pill, which keeps the property non-null for setAgeLevelArrow.
     */
    var arrowDown: ImageView = ImageView(context)

    var ivFragmentLogo: ImageView? = null

    var tvAgeLevel: TextView? = null

    var rlAgeLevel: RelativeLayout? = null

    var coinConfig: CoinConfig? = null

    var search: ImageView? = null

    var ivCoin: ImageView? = null

    var onSearchClickListener: OnClickListener? = null

    var onAgeLevelClickListener: OnClickListener? = null

    init {
        ivFragmentLogo = ImageView(context)
        ivFragmentLogo?.id = R.id.iv_fragment_logo
        ivFragmentLogo?.apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_IN_PARENT)
            }
        }
        ivFragmentLogo?.setImageResource(R.drawable.phone_app_logo_video)
        addView(ivFragmentLogo)

        search = ImageView(context)
        search?.id = R.id.search
        search?.apply {

            val params = LayoutParams(SizeUtils.dp2px(30f), SizeUtils.dp2px(30f))
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            params.marginEnd = (SizeUtils.dp2px(16f))
            layoutParams = params
        }
        search?.setImageResource(R.drawable.icon_home_search)
        // The listener property is read on each tap, so it can be assigned after construction;
        // while it is null, a tap only triggers the one-second disable.
        search?.setOnClickListener {
            Utility.disableFor1Second(it)
            onSearchClickListener?.onClick(it)
        }
        addView(search)

        addAgeLevelView()
    }

    private fun addAgeLevelView() {
        rlAgeLevel = RelativeLayout(context)
        rlAgeLevel?.id = RelativeLayout.generateViewId()
        rlAgeLevel?.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            SizeUtils.dp2px(36f)
        ).apply {
            addRule(ALIGN_PARENT_START)
            addRule(CENTER_VERTICAL)
            marginStart = SizeUtils.dp2px(16f)
        }
        // A 100dp minimum covers the text's 90dp minimum width plus its 8dp start margin, which
        // comes to 98dp.
        rlAgeLevel?.minimumWidth = SizeUtils.dp2px(100f)
        rlAgeLevel?.visibility = View.GONE

        tvAgeLevel = TextView(context)
        tvAgeLevel?.id = R.id.tv_age_level
        tvAgeLevel?.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            SizeUtils.dp2px(27f)
        ).apply {
            marginStart = SizeUtils.dp2px(8f)
            // The 27dp-tall text sits 7dp down inside the 36dp container, so it ends 2dp above the
            // container's bottom.
            topMargin = SizeUtils.dp2px(7f)
        }
        tvAgeLevel?.text = context.getString(R.string.age)
        tvAgeLevel?.setTextColor(ContextCompat.getColor(context, R.color.white))
        tvAgeLevel?.textSize = 14f
        tvAgeLevel?.setBackgroundResource(R.drawable.shape_corner30_black30)
        tvAgeLevel?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        // The 35dp start padding leaves room for the ddh image at the container's top-left, and
        // the 25dp end padding leaves room for the arrow; END gravity keeps the label beside the
        // arrow.
        tvAgeLevel?.setPadding(SizeUtils.dp2px(35f), 0, SizeUtils.dp2px(25f), 0)
        tvAgeLevel?.typeface = Typeface.DEFAULT_BOLD
        tvAgeLevel?.minWidth = SizeUtils.dp2px(90f)
        rlAgeLevel?.addView(tvAgeLevel)

        arrowDown = ImageView(context)
        arrowDown.id = R.id.iv_age_arrow
        arrowDown.apply {
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // These rules anchor to tv_age_level as a sibling inside rlAgeLevel, so tvAgeLevel
                // must stay in the same container; the arrow takes the text's height and sits 8dp
                // in from its end, inside the end padding.
                addRule(ALIGN_TOP, R.id.tv_age_level)
                addRule(ALIGN_BOTTOM, R.id.tv_age_level)
                addRule(ALIGN_END, R.id.tv_age_level)
                marginEnd = SizeUtils.dp2px(8f)
            }
            setImageResource(R.drawable.icon_age_down)
        }
        rlAgeLevel?.addView(arrowDown)
        // ddh has no layout rules, so it sits at the container's top-left; because it is added
        // last, it draws over the start of the pill.
        val ddh = ImageView(context)
        ddh.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        ddh.setImageResource(R.drawable.icon_ddh_age)
        rlAgeLevel?.addView(ddh)
        rlAgeLevel?.setOnClickListener {
            Utility.disableFor1Second(it)
            onAgeLevelClickListener?.onClick(it)
        }
        addView(rlAgeLevel)
    }

    /**
     * Shows the coin entrance only when the stored entrance_point_ctl equals "2"; if the config is
     * null, the comparison fails and nothing is added. The ImageView is created and added once and
     * then reused, while its image and click target are refreshed from the newly read config on
     * every call.
     */
    private fun addCoinView() {
        coinConfig = AppPreferences.getInstance(context).coinConfig
        if ("2" == coinConfig?.entrance_point_ctl) {
            if (ivCoin == null) {
                ivCoin = ImageView(context)
                ivCoin?.id = R.id.iv_coin
                ivCoin?.apply {
                    layoutParams = LayoutParams(
                        ScreenUtils.dp2px(50f),
                        ScreenUtils.dp2px(32f)
                    ).apply {
                        addRule(ALIGN_PARENT_LEFT)
                        addRule(CENTER_VERTICAL)
                        marginStart = SizeUtils.dp2px(16f)
                    }
                }
                addView(ivCoin)
            }
            ImageDisplayer.displayImage(coinConfig?.entrance_point_icon, ivCoin)
            // The lambda reads coinConfig when tapped, so it routes to the scheme of the config
            // loaded most recently.
            ivCoin?.setOnClickListener {
                Utility.disableFor1Second(it)
                RouterParseUtil.parseCostomRouter(coinConfig?.entrance_point_scheme)
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setAgeLevelVisibility(visible: Int) {
        rlAgeLevel?.visibility = visible
    }

    fun setAgeLevelText(text: String) {
        tvAgeLevel?.text = text
    }

    /**
     * true shows the down icon and false shows the up icon; the pill's visibility is not touched.
     */
    fun setAgeLevelArrow(isDown: Boolean) {
        if (isDown) {
            arrowDown.setImageResource(R.drawable.icon_age_down)
        } else {
            arrowDown.setImageResource(R.drawable.icon_age_up)
        }
    }

    /**
     * Only View.VISIBLE counts, so INVISIBLE and GONE both return false.
     */
    fun isAgeLevelVisible(): Boolean {
        return rlAgeLevel != null && rlAgeLevel?.visibility == View.VISIBLE
    }
}
