/*
 * Runs a 100 ms tick on the main thread that fills free rows. For each row whose last barrage has
 * cleared the right edge by itemGap, it takes the adapter's next barrage and adds an ImageView,
 * which an ObjectAnimator slides from the right edge to past the left edge. Running animators are
 * kept in one list so pause, resume and release can reach them, and lastInRow remembers each row's
 * newest view for the spacing test. Height, gravity and speed are read when a barrage is created,
 * so changes to them affect later barrages only.
 */
package com.lorvevia.ergedd.view.danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmu view: barrages from the adapter fly from the right edge to the left in rowNum rows.
 * A row takes its next barrage once the previous one has moved itemGap clear of the right edge;
 * every barrage crosses the view in rowSpeed ms. The listener's onPrepared runs once the view
 * has its size, which is where the caller sets it up and starts it.
 */
public class CBarrageView extends FrameLayout {

    public interface CBarrageViewListener {
        void onPrepared(CBarrageView cBarrageView);
    }

    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each animator is added when its barrage starts and removed by its end listener.
     */
    private final List<ObjectAnimator> running = new ArrayList<>();
    private BarrageDataAdapter adapter;
    private CBarrageViewListener listener;
    /**
     * Set once onPrepared has run. Nothing here clears it, so the callback runs at most once per
     * view.
     */
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private int itemGap;
    private int rowNum = 1;
    private int itemGravity = Gravity.CENTER;
    private int rowHeight;
    private int rowSpeed = 8000;
    private int mode = 1;
    /**
     * Newest barrage of each row. Its length must equal rowNum, which setRowNum and release both
     * keep.
     */
    private View[] lastInRow = new View[1];

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            emit();
            // Reposts itself, so the chain runs until pause or release removes it.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public CBarrageView(Context context) {
        this(context, null);
    }

    public CBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rowHeight = dp(40);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BarrageDataAdapter adapter) {
        this.adapter = adapter;
    }

    public void setListener(CBarrageViewListener listener) {
        this.listener = listener;
        notifyPrepared();
    }

    /**
     * Gap between two barrages of a row, in dp.
     */
    public void setItemGap(int itemGap) {
        this.itemGap = dp(itemGap);
    }

    public void setRowNum(int rowNum) {
        // Zero or a negative count becomes one row. The array is rebuilt, which forgets each row's
        // last barrage.
        this.rowNum = Math.max(1, rowNum);
        lastInRow = new View[this.rowNum];
    }

    /**
     * Vertical placement of a barrage inside its row (a Gravity value).
     */
    public void setItemGravity(int itemGravity) {
        this.itemGravity = itemGravity;
    }

    /**
     * Row height, in dp.
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = dp(rowHeight);
    }

    /**
     * Time, in ms, a barrage takes to cross the view.
     */
    public void setRowSpeed(int rowSpeed) {
        this.rowSpeed = rowSpeed;
    }

    /**
     * Display mode; 1 is barrages scrolling sideways, the only mode there is.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        started = true;
        paused = false;
        // Removed first so that calling start twice does not run two tick chains.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        if (!started || paused) {
            return;
        }
        paused = true;
        handler.removeCallbacks(tick);
        for (ObjectAnimator animator : running) {
            animator.pause();
        }
    }

    public void resume() {
        if (!started || !paused) {
            return;
        }
        paused = false;
        for (ObjectAnimator animator : running) {
            animator.resume();
        }
        handler.post(tick);
    }

    public void release() {
        started = false;
        handler.removeCallbacks(tick);
        // Iterates over a copy because cancel also ends the animation, and the end listener then
        // removes it from running.
        for (ObjectAnimator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
        // Every row counts as empty again.
        lastInRow = new View[rowNum];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyPrepared();
    }

    private void notifyPrepared() {
        // Needs both a listener and a width, in either order: setListener covers a view that is
        // already sized, and onSizeChanged covers a listener that was set first.
        if (!prepared && listener != null && getWidth() > 0) {
            prepared = true;
            listener.onPrepared(this);
        }
    }

    private void emit() {
        // Skipping a zero width also keeps show from dividing by zero.
        if (adapter == null || getWidth() == 0) {
            return;
        }
        for (int row = 0; row < rowNum; row++) {
            View last = lastInRow[row];
            if (last != null && last.getParent() == this
                    && last.getX() + last.getWidth() + itemGap > getWidth()) {
                continue;
            }
            Barrage barrage = adapter.next();
            if (barrage == null) {
                // An empty adapter ends this pass; the remaining rows wait for the next tick.
                return;
            }
            lastInRow[row] = show(barrage, row);
        }
    }

    private View show(Barrage barrage, int row) {
        ImageView view = new ImageView(getContext());
        view.setAdjustViewBounds(true);
        view.setMaxHeight(rowHeight);
        view.setImageResource(barrage.getResId());
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
        // With rowHeight 120 px and an image 80 px tall, space is 40. Centred in row index 2, the
        // top margin is 2 × 120 + 20 = 260.
        int space = rowHeight - view.getMeasuredHeight();
        int vertical = itemGravity & Gravity.VERTICAL_GRAVITY_MASK;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.topMargin = row * rowHeight
                + (vertical == Gravity.BOTTOM ? space : vertical == Gravity.TOP ? 0 : space / 2);
        view.setX(getWidth());
        addView(view, params);
        int itemWidth = view.getMeasuredWidth();
        // Travels from the right edge until its right side has passed the left edge, so the whole
        // image crosses.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", getWidth(), -itemWidth);
        animator.setInterpolator(new LinearInterpolator());
        // Scaled so that every barrage moves at the same speed, one view width per rowSpeed ms.
        // For example, width 1000 px, item 200 px and rowSpeed 8000 give 8000 × 1200 / 1000 = 9600
        // ms. The long cast keeps the product from overflowing an int.
        animator.setDuration((long) rowSpeed * (getWidth() + itemWidth) / getWidth());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                removeView(view);
            }
        });
        running.add(animator);
        animator.start();
        return view;
    }
}
