/*
 * Paints one anti-aliased circle centred in the view, filled with white at alpha 0x19 (about 10%
 * opacity). setRadius changes its size and invalidates so the view redraws.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.util.Utility;

@Keep
public class ScaleCircleView extends View {

    /**
     * Used directly as a pixel radius until setRadius is called, which stores the result of
     * Utility.dp2px(radius) instead.
     */
    private int mRadius = 400;
    private int mColor = 0x19FFFFFF;
    private Paint mPaint;

    public ScaleCircleView(Context context) {
        this(context, null);
    }

    public ScaleCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer division, so a 301px wide view centres at x=150.
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, mRadius, mPaint);
    }

    public void setRadius(int radius) {
        mRadius = Utility.dp2px(radius);
        invalidate();
    }
}
