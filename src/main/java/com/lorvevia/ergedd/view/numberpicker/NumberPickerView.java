/*
 * Draws up to seven value rows centred on the current value and turns vertical finger movement
 * into whole-row steps of that value. The range setters and setValue clamp value into [minValue,
 * maxValue] and request a redraw. onTouchEvent keeps the drag state (lastY, dragOffset,
 * valueAtDown) between DOWN, MOVE and UP. onDraw shifts every row by dragOffset, so the rows
 * follow the finger between steps. The listener is called at most once per gesture, at UP or
 * CANCEL, with the value from DOWN and the final value.
 */
package com.lorvevia.ergedd.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical number wheel: shows the values from minValue to maxValue (as displayedValues when set,
 * indexed from minValue) with the selected one in the middle between two divider lines. Dragging
 * moves the selection one row at a time; when the finger lifts on another value the listener is
 * told. setValue and the range setters never call the listener.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Rows that fit in the view's height: rowHeight divides the height by it, and onMeasure asks
     * for 40dp per row.
     */
    private static final int SHOWN_COUNT = 5;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] displayedValues;
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private OnValueChangeListener listener;
    /**
     * Finger y of the previous touch event, so each MOVE adds only the distance since then.
     */
    private float lastY;
    /**
     * Pixels the rows are shifted from rest; the stepping loops keep it within half a row while
     * the value can still step, and DOWN and UP reset it to 0.
     */
    private float dragOffset;
    /**
     * Value when the finger went down; the listener receives it as oldVal.
     */
    private int valueAtDown;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(16 * density);
        normalPaint.setTextSize(14 * density);
        selectedPaint.setColor(0xFF333333);
        normalPaint.setColor(0xFF999999);
        dividerPaint.setColor(0xFFE9E9E9);
        dividerPaint.setStrokeWidth(density);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    /**
     * Raises maxValue when it lies below the new minimum, so the range never inverts, then
     * re-clamps the value; e.g. range 0..3 with value 2 and setMinValue(5) gives 5..5 and value 5.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValue(value);
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Lowers minValue when it lies above the new maximum; e.g. range 5..9 with value 8 and
     * setMaxValue(3) gives 3..3 and value 3.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int value) {
        // With range 1..10, setValue(0) stores 1 and setValue(12) stores 10.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    private String textOf(int v) {
        // The value's offset from minValue indexes displayedValues; with no array or an index
        // outside it, the number itself is shown. E.g. minValue 1 and {"A","B"}: 2 shows B, 3
        // shows 3.
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    private float rowHeight() {
        return getHeight() / (float) SHOWN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (80 * density), widthMeasureSpec);
        // Five rows of 40dp is the wanted height; resolveSize lets an exact or smaller parent
        // limit win.
        int height = resolveSize((int) (40 * density) * SHOWN_COUNT, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        // Before layout the height is 0, so there are no rows to place.
        if (row <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The dividers sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, dividerPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, dividerPaint);
        // half is 3, one more than the two visible rows on each side, so a row sliding in from the
        // edge during a drag is drawn too.
        int half = SHOWN_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : normalPaint;
            float y = centerY + i * row + dragOffset;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically on y.
            canvas.drawText(textOf(v), centerX, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the picker has the
                // down event.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                dragOffset = 0;
                valueAtDown = value;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Dragging down more than half a row brings the lower value into the middle; e.g.
                // row 80px and offset 100 give value - 1 and offset 20. At the range end the loop
                // stops and the offset keeps growing.
                while (row > 0 && dragOffset > row / 2 && value > minValue) {
                    value--;
                    dragOffset -= row;
                }
                // The mirror case: dragging up more than half a row steps to the higher value.
                while (row > 0 && dragOffset < -row / 2 && value < maxValue) {
                    value++;
                    dragOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the rows back to rest; a drag shorter than half a row leaves the value
                // unchanged.
                dragOffset = 0;
                invalidate();
                // Fires on CANCEL as well as UP, and only when the gesture ended on a different
                // value.
                if (value != valueAtDown && listener != null) {
                    listener.onValueChange(this, valueAtDown, value);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
