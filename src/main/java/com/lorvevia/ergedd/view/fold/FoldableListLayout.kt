/*
 * Holds one page view at a time and turns pages through a single rotation value, 180 per page.
 * applyRotation clamps the rotation, picks the nearest page and narrows it by the cosine of the
 * distance from that page; settle snaps to the nearest page, shows it at full width and makes it
 * current. Swipes, scrollToPosition and setFoldRotation all end in these two steps, the first two
 * through a 400 ms animator. setAdapter resets all state and must come before any turn, since
 * applyRotation does nothing without an adapter.
 */
package com.lorvevia.ergedd.view.fold

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt

/**
 * Shows the adapter's pages one at a time and turns them by folding: the fold rotation runs 180
 * degrees per page, so rotation r shows page r / 180. A horizontal swipe turns to the next or the
 * previous page; the listener hears every rotation step and, once a turn settles, the new index.
 */
class FoldableListLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnFoldRotationListener {
        fun onFoldRotation(rotation: Float, isScrollNext: Boolean)

        fun onFoldIndex(index: Int)
    }

    private var adapter: FoldableListAdapter<*>? = null
    private var listener: OnFoldRotationListener? = null
    /**
     * Degrees of turn, kept within 0..(count - 1) * 180 by applyRotation.
     */
    private var foldRotation = 0f
    private var curIndex = 0
    /**
     * Index whose content pageView currently holds; -1 makes the next showPage bind a view.
     */
    private var shownIndex = -1
    /**
     * The only child, handed back to the adapter as the view to reuse.
     */
    private var pageView: View? = null
    private var animator: ValueAnimator? = null
    private var downX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setOnFoldRotationListener(listener: OnFoldRotationListener?) {
        this.listener = listener
    }

    fun getAdapter(): FoldableListAdapter<*>? = adapter

    fun setAdapter(adapter: FoldableListAdapter<*>?) {
        animator?.cancel()
        this.adapter = adapter
        removeAllViews()
        pageView = null
        shownIndex = -1
        foldRotation = 0f
        curIndex = 0
        // The first page is shown at full width and reported; an adapter with no pages leaves the
        // layout blank.
        if (adapter != null && adapter.count > 0) {
            showPage(0, 1f)
            listener?.onFoldIndex(0)
        }
    }

    fun getCurIndex(): Int = curIndex

    fun scrollToPosition(index: Int) {
        val count = adapter?.count ?: return
        if (index < 0 || index >= count) {
            return
        }
        // Out-of-range indexes are ignored, so swiping past the first or the last page does
        // nothing.
        animateTo(index * 180f)
    }

    /**
     * Jumps to the given rotation at once; the page it lands on becomes the current one.
     */
    fun setFoldRotation(rotation: Float) {
        animator?.cancel()
        // The direction is judged against the rotation before the jump.
        applyRotation(rotation, rotation >= foldRotation)
        settle()
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        // The direction is fixed for the whole animation and passed with every step to the
        // listener.
        val next = target >= foldRotation
        animator = ValueAnimator.ofFloat(foldRotation, target).apply {
            duration = 400
            addUpdateListener {
                applyRotation(it.animatedValue as Float, next)
                // A turn settles only on the frame where the animation reaches its end.
                if (it.animatedFraction >= 1f) {
                    settle()
                }
            }
            start()
        }
    }

    private fun applyRotation(rotation: Float, isScrollNext: Boolean) {
        val count = adapter?.count ?: return
        foldRotation = rotation.coerceIn(0f, (count - 1) * 180f)
        // Example: rotation 250 gives index 1 (250 / 180 is about 1.39) and angle 70, so the page
        // is drawn at about 0.34 of its width; rotation 290 gives index 2 and angle -70. At 90
        // degrees from a page the width is 0, which is where the shown page switches.
        val index = (foldRotation / 180f).roundToInt()
        val angle = foldRotation - index * 180f
        showPage(index, abs(cos(Math.toRadians(angle.toDouble()))).toFloat())
        listener?.onFoldRotation(foldRotation, isScrollNext)
    }

    private fun settle() {
        val index = (foldRotation / 180f).roundToInt()
        foldRotation = index * 180f
        showPage(index, 1f)
        curIndex = index
        listener?.onFoldIndex(index)
    }

    private fun showPage(index: Int, scale: Float) {
        val adapter = adapter ?: return
        // The adapter is asked for a view only when the index changes; if it returns the view it
        // was given, that view is rebound in place.
        if (index != shownIndex) {
            val view = adapter.getView(index, pageView, this)
            if (view !== pageView) {
                removeAllViews()
                addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                pageView = view
            }
            shownIndex = index
        }
        pageView?.scaleX = scale
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            // A horizontal move past the touch slop takes the gesture away from the children.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                // Consuming the down makes the up arrive here too.
                return true
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                if (abs(dx) > touchSlop) {
                    // A swipe to the left (negative dx) goes to the next page, one to the right
                    // goes to the previous page.
                    scrollToPosition(if (dx < 0) curIndex + 1 else curIndex - 1)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
