/*
 * A RelativeLayout whose width is derived from its measured height and a width-to-height ratio,
 * 16:9 by default. The ratio comes from layout attributes at construction. Explicit width and
 * height integers win when both are positive; otherwise a "w:h" text is parsed, and invalid input
 * keeps the default. onMeasure then forces exact sizes on itself and on its children.
 */
package com.lorvevia.ergedd.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvevia.ergedd.R;

public class AspectRatioRelationLayout extends RelativeLayout {

    /**
     * Only positive values are ever stored in these two fields, so the division in onMeasure never
     * divides by zero.
     */
    private int ratio_width = 16;
    private int ratio_height = 9;
    private String aspect_ratio;

    public AspectRatioRelationLayout(Context context) {
        this(context, null);
    }

    public AspectRatioRelationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioRelationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio);
        int ratioW = 0, ratioH = 0;
        // If only one of width and height is given, the other stays 0 and the string is used instead.
        if (ta.hasValue(R.styleable.AspectRatio_aspectRatioWidth)) {
            ratioW = ta.getInteger(R.styleable.AspectRatio_aspectRatioWidth, 16);
        }
        if (ta.hasValue(R.styleable.AspectRatio_aspectRatioHeight)) {
            ratioH = ta.getInteger(R.styleable.AspectRatio_aspectRatioHeight, 9);
        }
        if (ta.hasValue(R.styleable.AspectRatio_aspectRatioText)) {
                aspect_ratio = ta.getString(R.styleable.AspectRatio_aspectRatioText);
        }
        if (ratioW > 0 && ratioH > 0) {
            ratio_width = ratioW;
            ratio_height = ratioH;
        } else if (!TextUtils.isEmpty(aspect_ratio)) {
            try {
                // For "4:3" this gives 4 and 3. Text with no colon or with non-numeric parts
                // throws and is caught, which keeps 16:9. Parts after the second are ignored, and
                // zero or negative values are rejected below.
                String[] ratio = aspect_ratio.split(":");
                int ratio_w = Integer.parseInt(ratio[0]);
                int ratio_h = Integer.parseInt(ratio[1]);
                if (ratio_w > 0 && ratio_h > 0) {
                    ratio_width = ratio_w;
                    ratio_height = ratio_h;
                }
            } catch (Exception e) {
            }
        }
        // Recycled only after every read, since the TypedArray must not be used once it is
        // recycled.
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a height of 900 at 16:9 the width is 900 × 16 / 9 = 1600, with integer division.
        // Children are measured by super with this new width and height.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The incoming width spec is ignored, so the parent's width limit does not cap this value.
        int width =  height * ratio_width / ratio_height;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }
}
