/*
 * Follows a rightward drag on the whole layout by moving its content with scrollTo, using a
 * negative scrollX so the content shifts right. onInterceptTouchEvent takes over a gesture once it
 * moves right past the touch slop, more horizontally than vertically. onTouchEvent then follows
 * the finger. On release it animates either off-screen, calling the listener, or back to 0. The
 * sliding flag links the two handlers.
 */
package com.lorvevia.ergedd.view.lock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Lock-screen root that follows a horizontal swipe to the right. Released past half its width it
 * slides out and tells the listener; otherwise it slides back.
 */
public class SlidingFinishLayout extends RelativeLayout {

    public interface OnSlidingFinishListener {
        void onSlidingFinish();
    }

    private OnSlidingFinishListener onSlidingFinishListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True while a drag is being followed; cleared on release.
     */
    private boolean sliding;

    public SlidingFinishLayout(Context context) {
        this(context, null);
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingFinishListener(OnSlidingFinishListener listener) {
        onSlidingFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates of the down, the origin for every later dx.
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Only moves to the right that are more horizontal than vertical are taken: dx 30
                // with dy 10 is taken, dx 30 with dy 40 is left to the children.
                if (dx > touchSlop && Math.abs(ev.getRawY() - downY) < dx) {
                    sliding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Reached when no child takes the down; consuming it keeps the rest of the gesture
            // here.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (dx > touchSlop) {
                    sliding = true;
                }
                if (sliding) {
                    // A negative scrollX shifts the content right by dx; moving back left of the
                    // start clamps to 0 rather than shifting the content the other way.
                    scrollTo(-(int) Math.max(0, dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    // Half the width decides: on a 1080-pixel layout, a release at 540 or more
                    // slides out.
                    if (-getScrollX() >= getWidth() / 2) {
                        slideTo(-getWidth(), true);
                    } else {
                        slideTo(0, false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void slideTo(int targetScrollX, final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), targetScrollX);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            scrollTo((int) animation.getAnimatedValue(), 0);
            // The listener is told only on the final frame of a slide-out, never on a slide-back.
            if (finish && animation.getAnimatedFraction() >= 1f && onSlidingFinishListener != null) {
                onSlidingFinishListener.onSlidingFinish();
            }
        });
        animator.start();
    }
}
