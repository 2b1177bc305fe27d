package com.lorvevia.ergedd.view.vlog

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : this(context, null)

    var isSlidingEnable = true

    /**
     * Neither override calls super, so swiping never turns pages; when enabled, every touch is
     * also taken from child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return isSlidingEnable
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return isSlidingEnable
    }
}
