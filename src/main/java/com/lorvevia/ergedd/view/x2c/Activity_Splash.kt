/*
 * Builds the splash view in code: a full-screen background image plus a 100dp logo strip at the
 * bottom. Both parts read the personal start-splash string from AppPreferences, and the background
 * step can clear it. Because the background step runs first, a cleared value also selects the
 * default logo.
 */
package com.lorvevia.ergedd.view.x2c

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.util.ADUtil
import com.lorvevia.ergedd.util.ImageDisplayer

class Activity_Splash(context: Context) : RelativeLayout(context) {
    init {
        this.addImg_phone_splash_bg()
        this.addSplash_adLogo_layout()
        // consume clicks so they don't reach the views underneath
        this.setOnClickListener { _ -> }
    }

    private fun addImg_phone_splash_bg() {
        val image = ImageView(context)
        image.id = R.id.img_phone_splash_bg
        image.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        image.setBackgroundColor(resources.getColor(R.color.white))
        var personalSplash: String = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartSplash()
        // The personal image is used only when the stored value is non-empty and ADUtil.isVip()
        // holds; CENTER_CROP makes it fill the screen.
        if (!TextUtils.isEmpty(personalSplash) && ADUtil.isVip()) {
            ImageDisplayer.display(context, personalSplash, image)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            // Otherwise the bundled drawable is shown centred and unscaled, and the stored value
            // is reset to empty, so later builds also fall back to the default until it is set
            // again.
            image.scaleType = ImageView.ScaleType.CENTER
            image.setImageResource(R.drawable.splash_phone_top)
            var defaultPersonalSplash = ""
            AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartSplash(defaultPersonalSplash)
        }
        this.addView(image)
    }

    private fun addSplash_adLogo_layout() {
        val layout = RelativeLayout(context)
        layout.id = R.id.splash_adLogo_layout
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(100f))
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layout.layoutParams = layoutParams
        this.addView(layout)
        val logo = ImageView(context)
        logo.id = R.id.img_phone_splash_logo
        val layoutParamsLogo = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParamsLogo.addRule(RelativeLayout.CENTER_IN_PARENT)
        logo.layoutParams = layoutParamsLogo
        logo.scaleType = ImageView.ScaleType.FIT_CENTER
        val personalSplash: String = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartSplash()
        // The default logo is used unless a personal splash is stored and the current user exists
        // and is VIP; the || chain stops before isVip is read when getCurrent() is null.
        if (TextUtils.isEmpty(personalSplash) || User.getCurrent() == null || !User.getCurrent().isVip) {
            logo.setImageResource(R.drawable.splash_phone_bottom)
        } else {
            logo.setImageResource(R.drawable.splash_phone_bottom_personal)
        }
        layout.addView(logo)
    }
}
