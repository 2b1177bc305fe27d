// Stand-in for WheelView (com.cncoderx.wheelview, not served by any registry): a plain wheel
// picker. It shows the entries around the current one, dragging moves the current index one entry
// per item height, and every change is reported to the OnWheelChangedListener.
package com.cncoderx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    public interface OnWheelChangedListener {
        void onChanged(WheelView view, int oldIndex, int newIndex);
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float textSize;
    protected final int itemHeight;
    private CharSequence[] entries = new CharSequence[0];
    private int currentIndex;
    private float scrollOffset;
    private float lastY;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = Math.round(textSize * 2.2f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setEntries(CharSequence... entries) {
        this.entries = entries == null ? new CharSequence[0] : entries;
        currentIndex = Math.max(0, Math.min(currentIndex, this.entries.length - 1));
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        setCurrentIndex(index, false);
    }

    /**
     * Moves straight to the index (the stand-in does not animate).
     */
    public void setCurrentIndex(int index, boolean animated) {
        scrollOffset = 0;
        moveTo(index);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private void moveTo(int index) {
        int newIndex = Math.max(0, Math.min(index, entries.length - 1));
        int oldIndex = currentIndex;
        currentIndex = newIndex;
        invalidate();
        if (newIndex != oldIndex && listener != null) {
            listener.onChanged(this, oldIndex, newIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = currentIndex + k;
            if (index < 0 || index >= entries.length) {
                continue;
            }
            float offset = k * itemHeight - scrollOffset;
            drawItem(canvas, entries[index], centerX, centerY + offset, offset / (itemHeight * (VISIBLE_ITEMS / 2f + 1)));
        }
    }

    /**
     * distance runs from -1 (top edge) over 0 (centre) to 1 (bottom edge).
     */
    protected void drawItem(Canvas canvas, CharSequence text, float x, float y, float distance) {
        float d = Math.min(1f, Math.abs(distance));
        paint.setTextSize(textSize);
        paint.setColor(d < 0.2f ? Color.BLACK : Color.GRAY);
        paint.setAlpha(Math.round(255 * (1 - d)));
        canvas.drawText(text.toString(), x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                while (scrollOffset > itemHeight / 2f && currentIndex < entries.length - 1) {
                    scrollOffset -= itemHeight;
                    moveTo(currentIndex + 1);
                }
                while (scrollOffset < -itemHeight / 2f && currentIndex > 0) {
                    scrollOffset += itemHeight;
                    moveTo(currentIndex - 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger drops the leftover offset at once, so the wheel jumps to the
                // current entry and stops. The library's wheel instead settles with a scroll
                // animation and keeps turning after a fling.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
