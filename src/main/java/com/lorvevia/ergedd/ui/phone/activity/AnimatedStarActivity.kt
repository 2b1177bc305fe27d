/*
 * A screen that hosts an AnimatedStarFragment under a top bar with a close button and a fixed
 * title, passing the fragment a fromAc flag set to true.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.fragment.AnimatedStarFragment

class AnimatedStarActivity : UIBaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animated_star)
        // The fragment and its arguments are built on every creation but are only used on a first
        // start.
        val fragment: Fragment = AnimatedStarFragment()
        val bundle = Bundle()
        bundle.putBoolean("fromAc", true)
        fragment.arguments = bundle
        setTopbarLeftAction(R.drawable.video_album_finsh) { v: View? -> finish() }
        setActivityTitleColor(ContextCompat.getColor(this, R.color.new_action_bar_text))
        setActivityTitle("动画明星")
        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_fl, fragment)
                .commit()
        }
    }
}
