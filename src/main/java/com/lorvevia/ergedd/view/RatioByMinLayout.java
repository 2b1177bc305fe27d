/*
 * A FrameLayout that, when both dimensions are exact, fits its content to the layoutRatio
 * attribute inside the smaller side. Only the two-argument constructor reads the attribute; the
 * other constructors leave the ratio at 0, which turns the adjustment off.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvevia.ergedd.R;

public class RatioByMinLayout extends FrameLayout {
    private float ratio;

    public RatioByMinLayout(Context context) {
        super(context);
    }

    public RatioByMinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = ta.getFloat(R.styleable.RatioLayout_layoutRatio, 0.0f);
        ta.recycle();
    }

    public RatioByMinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an exact width and height with a non-zero ratio are adjusted; otherwise the specs
        // pass through unchanged.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
            int actualWidth = widthSize - getPaddingLeft() - getPaddingRight();
            int actualHeight = heightSize - getPaddingTop() - getPaddingBottom();

            // Example with ratio 1.5: content of 300×500 keeps width 300 and sets height 300/1.5 =
            // 200. Content of 600×400 keeps height 400 and sets width 400/1.5 = 266 after
            // truncation.
            if ( actualWidth <= actualHeight) {
                actualHeight = (int) (actualWidth / ratio);
            } else {
                actualWidth = (int) (actualHeight / ratio);
            }

            // Padding is added back and both sides are forced exact, so the FrameLayout measures
            // its children against the reduced box.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(actualHeight + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(actualWidth + getPaddingLeft() + getPaddingRight(),
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
