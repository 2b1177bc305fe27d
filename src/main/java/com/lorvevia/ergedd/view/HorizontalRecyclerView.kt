/*
 * RecyclerView that stops its parent from intercepting touch events once a move is more horizontal
 * than vertical. It keeps the last touch point, updates it on every move, and always passes the
 * event on to the normal RecyclerView dispatch.
 */
package com.lorvevia.ergedd.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * Description: 记录横向的偏移量，如果是横向偏移。交给recycleview来执行
 **/
class HorizontalRecyclerView : RecyclerView {

    // 记录上一次的坐标
    private var mDownX = 0
    private var mDownY = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x.toInt() //用于计算右滑动距离
                mDownY = ev.y.toInt()//用于计算上下左右滑动距离
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                // Only the step since the previous event is compared. For example, dx 12 against
                // dy 5 claims the gesture, while a larger dy leaves the parent free to intercept.
                if (abs(moveX - mDownX) > abs(moveY - mDownY)) {//左右滑动
                    parent.requestDisallowInterceptTouchEvent(true) //必须为true，不能为false
                }
                mDownX = moveX
                mDownY = moveY
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
