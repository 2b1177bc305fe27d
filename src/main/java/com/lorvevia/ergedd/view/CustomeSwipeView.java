/*
 * Swipe-to-reveal row. The first child is the content and the second is an action view laid out
 * just past the content's right edge. A ViewDragHelper slides both horizontally between closed
 * (content left at 0) and open (content left at -deleteWidth). Dragging either child moves the
 * other by the same dx, and each position change derives a Status and notifies the listener once
 * per transition. On release the row snaps open or closed, and computeScroll drives the settle
 * animation frame by frame. onMeasure caches the widths that the clamps, layout and open() rely
 * on.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class CustomeSwipeView extends FrameLayout {

    /**
     * Down point of the current gesture, used to tell a horizontal move from a vertical one.
     */
    private int preX = 0;
    private int preY = 0;

    private ViewDragHelper dragHelper;
    private View contentView;
    private View deleteView;
    /**
     * When false, touches are neither intercepted nor passed to dragHelper, so swiping is off.
     */
    private boolean mAble = true;

    private int contentWidth;
    private int deleteWidth;
    private int viewHeight;


    public enum Status {
        OPEN, CLOSE, SWIPING;
    }

    /**
     * Starts CLOSE and changes only inside onViewPositionChanged.
     */
    private Status status = Status.CLOSE;

    private OnStatusChangeListener onStatusChangeListener;

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public interface OnStatusChangeListener {

        void onOpen(CustomeSwipeView swipeView);

        void onClose(CustomeSwipeView swipeView);

        void onSwiping(CustomeSwipeView swipeView);
    }

    //当dragHelper光有view的创建之后，回调此新建类的一些方法

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        // 开始拖动的时候调用
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can start a drag; the two are kept moving together below.
            return child == contentView || child == deleteView;
        }

        //通常用于view被移动的时候,主要应用于控制移动范围,修正x坐标,参数left表示view即将移动到的x坐标.
        // 返回值表示view真实移动到的x坐标
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Content stays within -deleteWidth..0 and the action view within contentWidth -
            // deleteWidth..contentWidth. Both ranges have the same length, so the pair stays
            // aligned. For example, content 300 and action 80 give -80..0 and 220..300.
            if (child == contentView) {
                if (left < -deleteWidth) {
                    left = -deleteWidth;
                } else if (left > 0) {
                    left = 0;
                }
            } else {
                if (left < contentWidth - deleteWidth) {
                    left = contentWidth - deleteWidth;
                } else if (left > contentWidth) {
                    left = contentWidth;
                }
            }
            return left;
        }


        //设置水平方向拖动范围
        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any range above zero lets the helper pick up horizontal drags; it equals how far the
            // content may move.
            return deleteWidth;
        }

        // 当view的位置改变后会回调到这方法
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // 当view位置改变, 修改另一个view的位置
            if (changedView == contentView) {
                // Offsets by dx instead of setting absolute positions, so the gap between the two
                // views never changes.
                deleteView.layout(deleteView.getLeft() + dx, deleteView.getTop(), deleteView.getRight() + dx, deleteView.getBottom());
            } else {
                contentView.layout(contentView.getLeft() + dx, contentView.getTop(), contentView.getRight() + dx, contentView.getBottom());
            }

            // Exact equality works because the clamps land the content exactly on -deleteWidth or
            // 0. The status checks make each listener method fire once per change, not on every
            // pixel.
            if (contentView.getLeft() == -deleteWidth && status != Status.OPEN) {
                status = Status.OPEN;
                if (onStatusChangeListener != null) {
                    onStatusChangeListener.onOpen(CustomeSwipeView.this);
                }
            } else if (contentView.getLeft() == 0 && status != Status.CLOSE) {
                status = Status.CLOSE;
                if (onStatusChangeListener != null) {
                    onStatusChangeListener.onClose(CustomeSwipeView.this);
                }
            } else if (contentView.getLeft() > -deleteWidth && contentView.getLeft() < 0 && status != Status.SWIPING) {
                status = Status.SWIPING;
                if (onStatusChangeListener != null) {
                    onStatusChangeListener.onSwiping(CustomeSwipeView.this);
                }
            }
        }

        //当view拖动结束之后,会回调此方法
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            // Snaps open past the halfway point. With deleteWidth 80 the threshold is -40: a left
            // of -41 opens and -40 closes.
            if (contentView.getLeft() < -deleteWidth / 2) {
                open();
            } else {
                close();
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    };


    public CustomeSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, callback);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 获取内容view和删除view
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAble) {
            // 让dragHelper来判断是否应该拦截
            return dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }


    // 把删除view摆在内容view的右侧
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // FrameLayout has laid out both children; the action view is then moved just past the
        // content's right edge, out of sight until the content slides left.
        deleteView.layout(contentWidth, 0, contentWidth + deleteWidth, viewHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for the clamps, onLayout and open().
        contentWidth = contentView.getMeasuredWidth();
        deleteWidth = deleteView.getMeasuredWidth();
        viewHeight = contentView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            preX = (int) event.getX();
            preY = (int) event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int disX = Math.abs(x - preX);
            int disY = Math.abs(y - preY);
            // A move that is mostly horizontal and over 10px asks the parent to stop intercepting,
            // so a scrolling container does not take the swipe.
            if (disX > disY && disX > 10) {
                // 请求父view不要拦截事件
                this.getParent().requestDisallowInterceptTouchEvent(true);
            }

        }

        if (mAble) {
            // Returning true keeps the whole gesture coming to this view, so dragHelper sees every
            // move.
            dragHelper.processTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one step per frame until it completes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 关闭
    public void close() {
        // Only contentView is animated; the action view follows through onViewPositionChanged.
        dragHelper.smoothSlideViewTo(contentView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);

    }

    // 打开
    public void open() {
        // Slides the content fully left so the action view is completely shown.
        dragHelper.smoothSlideViewTo(contentView, -deleteWidth, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Passing true enables swiping and false disables it, whatever the method name suggests.
     */
    public void setDisable(boolean enable) {
        mAble = enable;
    }


}
