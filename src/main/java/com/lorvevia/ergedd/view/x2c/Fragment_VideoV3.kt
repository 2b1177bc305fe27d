/*
 * Builds the video tab's layout in code: a header background image, a 44dp title bar pushed below
 * the status bar, a 44dp navigation strip below that, and a pager filling the rest, with
 * NetErrorView attached last. Children are chained by id through BELOW rules, so the ids set here
 * must stay in step.
 */
package com.lorvevia.ergedd.view.x2c

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.MainTitleBar
import com.lorvevia.ergedd.view.NetErrorView
import com.lorvevia.ergedd.view.SupportViewPagerFixed
import com.lorvevia.ergedd.view.nav.CommonNavView

class Fragment_VideoV3(context: Context) : RelativeLayout(context) {
    init {
        // Descendants cannot take focus, so focus stays on this layout rather than on a child
        // view.
        this.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS;

        var topbarBg = ImageView(context)
            topbarBg.scaleType = ImageView.ScaleType.CENTER_CROP
            // Sizing is deferred with post and uses screen width at a 158:360 ratio, so 1080px
            // wide gives 1080*158/360 = 474px high. The image has no id or rules, so it sits at
            // the top-left behind later children.
            topbarBg.post {
                val width = ScreenUtils.getScreenWidth()
                val height = (width * 158 / 360.0).toInt()
                val params = LayoutParams(width, height)
                topbarBg.layoutParams = params
                topbarBg.setBackgroundResource(R.drawable.icon_ergedd_title_bg)
            }
        this.addView(topbarBg)
        val topBar = MainTitleBar(context)
        topBar.id = R.id.main_top_bar
        val layoutParamsTopBar = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44f))
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        val statusBarHeight: Int = ImmersionBar.getStatusBarHeight(context as Activity)
        layoutParamsTopBar.topMargin = statusBarHeight
        topBar.layoutParams = layoutParamsTopBar
        this.addView(topBar)

        val smartTopBar: LinearLayout = CommonNavView<Any?>(context)
        smartTopBar.id = R.id.smart_top_bar_layout
        val layoutParamsSmartTopBar = LayoutParams(LayoutParams.MATCH_PARENT, Utility.dp2px(44))
        layoutParamsSmartTopBar.addRule(RelativeLayout.BELOW, R.id.main_top_bar)
        smartTopBar.layoutParams = layoutParamsSmartTopBar
        this.addView(smartTopBar)
        val content = SupportViewPagerFixed(context)
        content.id = R.id.pager_fragment_video_container
        val layoutParamsContent = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParamsContent.addRule(RelativeLayout.BELOW, R.id.smart_top_bar_layout)
        content.layoutParams = layoutParamsContent
        this.addView(content)
        NetErrorView.addNetErrorLy(this)
    }
}
