/*
 * Draws a filled rectangle with rounded corners over the whole view, using its own Paint rather
 * than the View background. The fill color and corner radius live in fields. Their setters update
 * them and call invalidate, so onDraw repaints with the new values.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RoundRectView extends View {
    private int backgroundColor = Color.parseColor("#000000");
    /**
     * Passed straight to drawRoundRect, so the radius is in pixels: 4 means 4px whatever the
     * screen density.
     */
    private float cornerRadius = 4;
    private Paint paint;

    public RoundRectView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public RoundRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public RoundRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        RectF rectF = new RectF(0f, 0f, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    /**
     * Overrides View's version without calling super. The color reaches only the paint used by
     * onDraw, and the View's own background drawable is left as it was.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        paint.setColor(backgroundColor);
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
