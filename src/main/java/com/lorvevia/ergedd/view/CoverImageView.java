/*
 * Rounded image view that can paint a filled rounded rectangle in the black20 colour over its
 * drawn image. Each constructor prepares the same anti-aliased fill paint. setCover toggles the
 * overlay and setCorner sets its radius in dp; both call invalidate so onDraw repaints with the
 * new state.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ScreenUtils;

public class CoverImageView extends RoundedImageView {
    private Paint mPaint = new Paint();
    /**
     * Overlay radius in dp; 0 selects the 6 dp default.
     */
    private float corner;
    private boolean isCover;

    public CoverImageView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.black20));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The overlay is drawn after super, so it sits above the image.
        super.onDraw(canvas);
        if (isCover) {
            // The rectangle covers the full view bounds, padding included.
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            // Example: corner 0 gives dp2px(6) and corner 10 gives dp2px(10). Equal x and y radii
            // produce circular corners.
            float rx = ScreenUtils.dp2px(corner == 0 ? 6 : corner);
            float ry = ScreenUtils.dp2px(corner == 0 ? 6 : corner);
            canvas.drawRoundRect(rect, rx, ry, mPaint);

        }
    }

    public CoverImageView(Context context, AttributeSet attr) {
        super(context, attr);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.black20));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public CoverImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.black20));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public void setCover(boolean cover) {
        isCover = cover;
        invalidate();
    }
}
