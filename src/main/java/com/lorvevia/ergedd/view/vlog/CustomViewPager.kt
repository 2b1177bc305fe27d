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
     * When sliding is disabled, neither override handles touches, so swiping never turns pages
     * and every touch is left to child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return isSlidingEnable && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return isSlidingEnable && super.onTouchEvent(ev)
    }
}
