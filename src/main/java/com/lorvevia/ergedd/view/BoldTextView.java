/*
 * Text view that thickens its glyphs by stroking their outlines as well as filling them, with the
 * stroke width scaled by the display's text density. Each constructor sets up the same bold paint,
 * and setIsBold switches between that width and the one the paint had before.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {

    private float normalStokeWidth = 0;
    private float boldStokeWidth = 0;
    private boolean isBold = true;

    public BoldTextView(@NonNull Context context) {
        super(context);
        // The paint's original width is saved before any change so setIsBold(false) can restore
        // it.
        normalStokeWidth = this.getPaint().getStrokeWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.scaledDensity;
        // Example: a scaledDensity of 3.0 gives 3.0 * 0.08 + 0.5 = 0.74 pixels.
        boldStokeWidth = density * 0.08f + 0.5f;
        getPaint().setStrokeWidth(boldStokeWidth);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Applies the new width to the paint at once, whatever setIsBold last chose, and redraws.
     */
    public void setBoldStokeWidth(float boldStokeWidth) {
        this.boldStokeWidth = boldStokeWidth;
        getPaint().setStrokeWidth(this.boldStokeWidth);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        invalidate();
    }

    public void setIsBold(boolean isBold) {
        if (isBold) {
            getPaint().setStrokeWidth(this.boldStokeWidth);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            getPaint().setStrokeWidth(this.normalStokeWidth);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
        this.isBold = isBold;
        invalidate();
    }

    public BoldTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        normalStokeWidth = this.getPaint().getStrokeWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.scaledDensity;
        boldStokeWidth = density * 0.08f + 0.5f;
        getPaint().setStrokeWidth(boldStokeWidth);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public BoldTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalStokeWidth = this.getPaint().getStrokeWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.scaledDensity;
        boldStokeWidth = density * 0.08f + 0.5f;
        getPaint().setStrokeWidth(boldStokeWidth);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

}
