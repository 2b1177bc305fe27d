/*
 * Paints the switch entirely in onDraw, with no button drawable or background, and leaves toggling
 * and listener calls to CompoundButton. Only isChecked drives the drawing, choosing the track
 * colour and the end that holds the thumb. A change through setChecked therefore needs nothing
 * more than a redraw.
 */
package com.lorvevia.ergedd.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track with a round thumb at the left (off) or right (on). A click
 * toggles it, and CompoundButton's OnCheckedChangeListener is told of every change.
 */
public class SwitchButton extends CompoundButton {

    private static final int TRACK_ON_COLOR = 0xFF4CD964;
    private static final int TRACK_OFF_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // Clears CompoundButton's drawable and background so that only onDraw paints.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws because onDraw reads isChecked for the colour and the thumb position.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 48x28dp plus padding is the wanted size; resolveSize lets the parent's limit win.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height makes the track ends full semicircles.
        float radius = height / 2f;
        rect.set(left, top, right, bottom);
        paint.setColor(isChecked() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The thumb radius is 8% of the height less than the track radius: height 56 gives radius
        // 28 and thumb 23.52.
        float thumbRadius = radius - height * 0.08f;
        // The thumb centre sits one radius in from the chosen end, concentric with that rounded
        // end.
        float cx = isChecked() ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
