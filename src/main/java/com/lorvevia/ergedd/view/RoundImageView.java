/*
 * Clips an image view to a rounded rectangle. setBorderRadius passes the radius through
 * ScreenUtils.dp2px, and with no radius set, or one of zero, the view draws unclipped.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvevia.ergedd.util.ScreenUtils;

/**
 * Image clipped to rounded corners; the radius is given in dp.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBorderRadius(int radius) {
        mRadius = ScreenUtils.dp2px(radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current size. The clip is set before
        // super.onDraw so the image itself is cut.
        if (mRadius > 0) {
            mPath.reset();
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}
