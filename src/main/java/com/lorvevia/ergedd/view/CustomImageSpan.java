/*
 * Image span that draws its drawable aligned to the line bottom, the baseline, or the centre of
 * the font metrics. getSize sets the line's ascent, descent, top and bottom from the drawable
 * height and a quarter of the font height, and returns the drawable's right edge as the width.
 * draw saves the canvas, translates it to the chosen vertical offset, draws, and restores it so
 * later text is not shifted.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan {

    /**
     * Alignment value for centring on the font; draw compares the constructor's verticalAlignment
     * against it.
     */
    private int ALIGN_FONTCENTER = 2;

    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Default case: puts the drawable's bottom on the line bottom.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Baseline mode lifts the drawable by the font descent.
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            // Centres the drawable on the midpoint of ascent and descent around baseline y.
            // Example: y=100, ascent -30, descent 8 and bounds bottom 40 give (108+70)/2 - 20 =
            // 69.
            transY = (( y + fm.descent)+ (y + fm.ascent)) / 2
                    - drawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;
            // Example: a 40 px drawable with a 32 px font gives half 20 and quarter 8, so ascent
            // becomes -28 and descent 12.
            int descent = halfDrHeight - quarterFontHeight;

            // 以字体高度的四分之一为偏移，使图片相对文字居中
            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.top = fm.ascent;
            fm.bottom = descent;
            fm.descent = descent;
        }
        // The bounds' right edge, which equals the image width when the bounds start at 0.
        return rect.right;
    }
}
