/*
 * Draws every lyric row centred horizontally, one row height apart, shifted up by scrollOffset so
 * the current row sits at the vertical centre. seekTo finds the current row for a playback time
 * and moves scrollOffset to it, either at once or over 300 ms. setLrc resets the offset, and
 * setTextSizeAndPadding recomputes it, since it is measured in row heights. Row height comes from
 * otherPaint's font metrics plus rowPadding, so both paints need the same text size, as
 * setTextSizeAndPadding sets.
 */
package com.lorvevia.ergedd.view.new_lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.lrc.LrcRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics view: draws the rows one under another and keeps the current row (the last one whose
 * time has been reached) in the vertical centre, highlighted. A tap calls the click listener.
 */
public class LrcViewNew extends View {

    public interface OnLrcClickListener {
        void onClick();
    }

    /**
     * seekTo stops at the first row later than the time, so these rows need to be in time order,
     * as DefaultLrcBuilder returns them.
     */
    private final List<LrcRow> rows = new ArrayList<>();
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rowPadding;
    /**
     * -1 means no row is current yet; it is scrolled like row 0 but no row is highlighted.
     */
    private int currentIndex = -1;
    /**
     * Pixels the rows are moved up; index * rowHeight() centres the row at index.
     */
    private float scrollOffset;
    private ValueAnimator scrollAnimator;
    private OnLrcClickListener clickListener;
    private float downX;
    private float downY;

    public LrcViewNew(Context context) {
        this(context, null);
    }

    public LrcViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(getResources().getColor(R.color.color_blue_lrc));
        otherPaint.setColor(getResources().getColor(R.color.white));
        setTextSizeAndPadding(18, 16, true);
    }

    /**
     * Sets the text size and the space between rows; with inDp they are sp and dp, else pixels.
     */
    public void setTextSizeAndPadding(int textSize, int padding, boolean inDp) {
        float size = inDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()) : textSize;
        rowPadding = inDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics()) : padding;
        currentPaint.setTextSize(size);
        otherPaint.setTextSize(size);
        // Re-centres the current row, because the row height has changed.
        scrollOffset = Math.max(currentIndex, 0) * rowHeight();
        invalidate();
    }

    /**
     * Colour of every row but the current one.
     */
    public void colorForOtherLrc(int color) {
        otherPaint.setColor(color);
        invalidate();
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        clickListener = listener;
    }

    public void setLrc(List<LrcRow> lrcRows) {
        stopScroll();
        rows.clear();
        if (lrcRows != null) {
            rows.addAll(lrcRows);
        }
        currentIndex = -1;
        scrollOffset = 0;
        invalidate();
    }

    public void reset() {
        setLrc(null);
    }

    /**
     * Makes the row playing at progress (ms) the current one and scrolls it to the centre. A
     * position before the first row keeps the first row centred; a negative one (no player
     * position) changes nothing. The players' pages call this from a timer thread: the work
     * moves to the main thread, where the scroll can animate.
     */
    public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> seekTo(progress, fromSeekBar, fromSeekBarByUser));
            return;
        }
        // Example: with rows at 0, 5000 and 9000 ms, progress 6000 gives index 1, and a progress
        // before the first row gives -1.
        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).time <= progress) {
                index = i;
            } else {
                break;
            }
        }
        // A negative progress, or a time within the current row, leaves the view as it is, so
        // repeated calls within one row cost only the search.
        if (progress < 0 || index == currentIndex) {
            return;
        }
        currentIndex = index;
        float target = Math.max(index, 0) * rowHeight();
        stopScroll();
        // Seek-bar moves, and a view not yet laid out, jump straight to the target; only normal
        // playback animates.
        if (fromSeekBar || getHeight() == 0) {
            scrollOffset = target;
            invalidate();
            return;
        }
        // The animation starts from the current offset, so a stopped scroll continues from where
        // it was.
        scrollAnimator = ValueAnimator.ofFloat(scrollOffset, target);
        scrollAnimator.setDuration(300);
        scrollAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private float rowHeight() {
        Paint.FontMetrics metrics = otherPaint.getFontMetrics();
        return metrics.descent - metrics.ascent + rowPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows.isEmpty()) {
            return;
        }
        float rowHeight = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = otherPaint.getFontMetrics();
        // Moves the baseline so the vertical middle of the text lands on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < rows.size(); i++) {
            // Example: with row height 60 and current row 3, offset 180 puts row 3 at centerY and
            // row 2 at centerY - 60.
            float y = centerY + i * rowHeight - scrollOffset;
            // Rows lying more than one row height outside the view are skipped.
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            String content = rows.get(i).content;
            // Empty rows draw nothing but still keep their place, leaving a blank line.
            if (content == null || content.length() == 0) {
                continue;
            }
            canvas.drawText(content, centerX, y + baselineShift, i == currentIndex ? currentPaint : otherPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A release within the touch slop of the down counts as a tap; drags do nothing.
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (clickListener != null) {
            clickListener.onClick();
        }
        return true;
    }
}
