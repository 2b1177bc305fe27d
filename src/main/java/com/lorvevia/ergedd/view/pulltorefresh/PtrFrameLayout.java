/*
 * Lays the header out directly above the content and moves both down by offset, the pulled
 * distance. dispatchTouchEvent sees each move before the children do. Once a pull starts, it sends
 * the children a CANCEL and turns finger movement into offset at a reduced rate. On release it
 * either enters the refreshing state or animates back to 0. Subclasses follow this through onPull,
 * onRefreshBegin and onRefreshComplete. While refreshing, moves pass to the children untouched,
 * and only refreshComplete brings the header back.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down (while
 * the handler allows it) moves both down; released with the header fully shown, the layout holds
 * the header and calls the handler's onRefreshBegin until refreshComplete, otherwise it springs
 * back.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Finger movement is divided by this: a 17px drag moves the views 10px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Milliseconds for each settle animation, to 0 or to the header height.
     */
    private static final int DURATION = 200;

    private View headerView;
    private View contentView;
    private PtrDefaultHandler ptrHandler;
    /**
     * Pixels the header bottom and the content top sit below the top padding; the code here never
     * sets it below 0.
     */
    private int offset;
    private boolean refreshing;
    /**
     * True from the first intercepted move of a gesture until UP or CANCEL; it decides whether
     * release runs.
     */
    private boolean dragging;
    private float lastY;
    private ValueAnimator offsetAnimator;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The header is a child like the content, so content() tells them apart only by identity.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        ptrHandler = handler;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a refresh: the header scrolls back out of view.
     */
    public void refreshComplete() {
        // Returns early when no refresh runs, so onRefreshComplete fires once per refresh.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        onRefreshComplete();
        animateOffsetTo(0);
    }

    /**
     * Called while the header moves, with how far it is pulled in (1 = fully shown).
     */
    protected void onPull(float percent) {
    }

    protected void onRefreshBegin() {
    }

    protected void onRefreshComplete() {
    }

    /**
     * Takes the first child that is not the header and keeps that choice from then on.
     */
    private View content() {
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (headerView != null) {
            // The header gets the full width and its own wanted height (UNSPECIFIED). The content
            // fills the padded area exactly, so a pull pushes its bottom out of view.
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // offset is added here as well, so a relayout during a pull keeps both views where
        // setOffset moved them.
        int top = getPaddingTop() + offset;
        if (headerView != null) {
            // The header ends where the content begins, so at offset 0 it lies fully above the
            // visible area.
            headerView.layout(left, top - headerHeight(), left + headerView.getMeasuredWidth(), top);
        }
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        // Without both views there is nothing to pull, and touches reach the children unchanged.
        if (content == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // lastY is still updated above while refreshing, so the first move after the
                // refresh does not jump.
                if (refreshing) {
                    break;
                }
                // A downward move pulls when the header is already partly out, or when the handler
                // allows a new pull (PtrDefaultHandler: content at its top). An upward move only
                // pushes back a header that is out.
                boolean pullDown = dy > 0 && (offset > 0
                        || (ptrHandler != null && ptrHandler.checkCanDoRefresh(this, content, headerView)));
                boolean pushUp = dy < 0 && offset > 0;
                if (pullDown || pushUp) {
                    if (!dragging) {
                        dragging = true;
                        cancelOffsetAnimation();
                        // The first intercepted move sends the children a copy marked CANCEL, so a
                        // list or a pressed button drops the gesture it had begun.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // E.g. offset 0 and dy 34 give 20; offset 5 and dy -17 give max(0, -5) = 0, so
                    // pushing up stops at the top.
                    setOffset(Math.max(0, offset + Math.round(dy / RESISTANCE)));
                    // Returning true keeps the move from the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // A refresh needs a pull of at least the whole header height: with a 60px header, offset
        // 59 springs back. A header of height 0 never refreshes.
        if (offset >= headerHeight() && headerHeight() > 0) {
            refreshing = true;
            // Settles at the header height, so a pull past it eases back to showing just the
            // header.
            animateOffsetTo(headerHeight());
            // The subclass hook runs before the handler's callback.
            onRefreshBegin();
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        } else {
            animateOffsetTo(0);
        }
    }

    private void setOffset(int newOffset) {
        // Moves the children by the difference instead of laying them out again.
        int change = newOffset - offset;
        if (change == 0) {
            return;
        }
        offset = newOffset;
        headerView.offsetTopAndBottom(change);
        content().offsetTopAndBottom(change);
        invalidate();
        // percent exceeds 1 when pulled past the header: offset 90 with a 60px header gives 1.5.
        if (headerHeight() > 0) {
            onPull(offset / (float) headerHeight());
        }
    }

    private void cancelOffsetAnimation() {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
            offsetAnimator = null;
        }
    }

    private void animateOffsetTo(int target) {
        // Only one animation runs: a new target replaces the running one, and a new drag cancels
        // it.
        cancelOffsetAnimation();
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(DURATION);
        // Each frame goes through setOffset, so onPull also follows the spring back.
        offsetAnimator.addUpdateListener(animation -> setOffset((int) animation.getAnimatedValue()));
        offsetAnimator.start();
    }
}
