/*
 * Plugs a pendulum-drawing header into PtrFrameLayout through its three hooks. The pull sets the
 * tilt, the start of a refresh starts an endless swing, and the end of a refresh stops it and
 * levels the pendulum. The header view owns the swing animator and cancels it while detached from
 * a window.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh layout whose header is a pendulum: it swings out as the header is pulled in and
 * keeps swinging while the refresh runs.
 */
public class PtrPendulumLayout extends PtrFrameLayout {

    private PendulumHeader header;

    public PtrPendulumLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs in every constructor after super, so the header exists before any measure, layout or
     * touch.
     */
    private void initViews() {
        header = new PendulumHeader(getContext());
        setHeaderView(header);
    }

    @Override
    protected void onPull(float percent) {
        // The pull maps to 0 to 30 degrees and stops at 30: 0.5 gives 15. It is skipped while
        // refreshing, so the move to header height does not overwrite the swing.
        if (!isRefreshing()) {
            header.setAngle(Math.min(percent, 1f) * 30f);
        }
    }

    @Override
    protected void onRefreshBegin() {
        header.startSwing();
    }

    @Override
    protected void onRefreshComplete() {
        header.stopSwing();
    }

    /**
     * A line hanging from the top centre with a circle at its end, all rotated by angle degrees
     * about that top point.
     */
    private static class PendulumHeader extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float angle;
        private ValueAnimator swing;

        PendulumHeader(Context context) {
            super(context);
            paint.setColor(0xFFFFB300);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A fixed 60dp height whatever the parent allows, at the full given width.
            int height = (int) (60 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        void setAngle(float angle) {
            this.angle = angle;
            invalidate();
        }

        void startSwing() {
            // Cancels any earlier swing first, so two never drive the angle at once.
            stopSwing();
            // Swings between 30 and -30 degrees, 600ms each way, reversing without end until
            // cancelled.
            swing = ValueAnimator.ofFloat(30f, -30f);
            swing.setDuration(600);
            swing.setRepeatCount(ValueAnimator.INFINITE);
            swing.setRepeatMode(ValueAnimator.REVERSE);
            swing.addUpdateListener(animation -> setAngle((float) animation.getAnimatedValue()));
            swing.start();
        }

        void stopSwing() {
            if (swing != null) {
                swing.cancel();
                swing = null;
            }
            // Leaves the pendulum hanging straight down.
            setAngle(0);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Restarts a swing that detaching cancelled while the refresh was still running.
            if (swing != null && !swing.isStarted()) {
                swing.start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            if (swing != null) {
                swing.cancel();
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            // The string ends 14dp above the bottom, so the 7dp-radius bob ends 7dp above the
            // bottom when hanging straight.
            float length = getHeight() - 14 * density;
            float pivotX = getWidth() / 2f;
            canvas.save();
            canvas.rotate(angle, pivotX, 0);
            canvas.drawLine(pivotX, 0, pivotX, length, paint);
            canvas.drawCircle(pivotX, length, 7 * density, paint);
            canvas.restore();
        }
    }
}
