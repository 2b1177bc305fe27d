/*
 * Builds the main screen's view tree in code: a full-size content container and an 8dp shadow
 * divider, both anchored above a 53dp bottom tab bar, then a white splash overlay over all of
 * them. Views are placed by resource id, so the ids set here are what the RelativeLayout rules
 * rely on. The splash is added last so it draws above the other children.
 */
package com.lorvevia.ergedd.view.x2c

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.MainItemView

class Activity_Main(context: Context) : RelativeLayout(context) {
    init {
        val rlayout = RelativeLayout(context)
        rlayout.id = R.id.rlayout_main_phone_container
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // This rule names the tab bar's id before that view is added; RelativeLayout resolves
        // sibling rules at measure time, so the addView order only affects drawing order.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.rgroup_main_phone_tab)
        rlayout.layoutParams = layoutParams
        this.addView(rlayout)
        val divider = ImageView(context)
        divider.id = R.id.diviver
        // The divider overlaps the container's bottom 8dp, since both end at the tab bar's top;
        // FIT_XY stretches the shadow drawable across the full width.
        val layoutParamsDivider = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(8f))
        layoutParamsDivider.addRule(RelativeLayout.ABOVE, R.id.rgroup_main_phone_tab)
        divider.layoutParams = layoutParamsDivider
        divider.scaleType = ImageView.ScaleType.FIT_XY
        divider.setImageResource(R.drawable.shadow_main)
        this.addView(divider)
        // The order sets z-order: the tab bar comes after the divider, and the splash comes last
        // so it covers everything.
        this.addBottom()
        this.addSplashView()
    }

    /**
     * Each tab gets width 0 and weight 1, so the bar's width is split evenly. That gives five tabs
     * when Utility.isShowAiTab() is true and four otherwise, for example 25% each on a four-tab
     * bar.
     */
    private fun addBottom() {
        val layout = LinearLayout(context)
        layout.id = R.id.rgroup_main_phone_tab
        layout.orientation = LinearLayout.HORIZONTAL
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(53f))
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layout.layoutParams = layoutParams
        this.addView(layout)
        val btnMainVideo = MainItemView(context,
                R.drawable.icon_btn_babywatch_checked,
                R.drawable.icon_btn_babywatch_check,
                R.string.baby_song_watch, true)
        btnMainVideo.id = R.id.btn_phone_main_video
        val layoutParamsVideo = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParamsVideo.weight = 1.0f
        btnMainVideo.layoutParams = layoutParamsVideo
        layout.addView(btnMainVideo)
        val btnMainAudio = MainItemView(context,
                R.drawable.icon_btn_babysong_checked,
                R.drawable.icon_btn_babysong_check,
                R.string.baby_song_listen, false)
        btnMainAudio.id = R.id.btn_phone_main_audio
        val layoutParamsAudio = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParamsAudio.weight = 1.0f
        btnMainAudio.layoutParams = layoutParamsAudio
        layout.addView(btnMainAudio)
        val btnStudy = MainItemView(context,
                R.drawable.icon_btn_babystudy_checked,
                R.drawable.icon_btn_babystudy_check,
                R.string.baby_song_study, true)
        btnStudy.id = R.id.btn_phone_main_study
        val layoutParamsStudy = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParamsStudy.weight = 1.0f
        btnStudy.layoutParams = layoutParamsStudy
        layout.addView(btnStudy)
        // The AI tab goes between study and profile, so the tab order depends on this flag;
        // profile is always the last tab.
        if (Utility.isShowAiTab()) {
            val btnAi = MainItemView(context,
                    R.drawable.icon_btn_ai_checked,
                    R.drawable.icon_btn_ai_check,
                    R.string.baby_song_ai,
                    false,
            )
            btnAi.id = R.id.btn_baby_song_ai
            val layoutParamsAi = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParamsAi.weight = 1.0f
            btnAi.layoutParams = layoutParamsAi
            layout.addView(btnAi)
        }
        val btnMy = MainItemView(context,
                R.drawable.icon_btn_mine_checked,
                R.drawable.icon_btn_mine_check,
                R.string.parents_center,
                false,
        )
        btnMy.id = R.id.btn_phone_main_profile
        val layoutParamsMine = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParamsMine.weight = 1.0f
        btnMy.layoutParams = layoutParamsMine
        layout.addView(btnMy)
    }

    /**
     * The splash fills this layout as its last child, so its white background hides the content
     * and tab bar beneath it.
     */
    private fun addSplashView() {
        val splash = Activity_Splash(context)
        splash.id = R.id.splash_container
        splash.setBackgroundColor(resources.getColor(R.color.white))
        this.addView(splash, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
