/*
 * ScrollView whose height is capped at half the screen height. onMeasure replaces the incoming
 * height spec with an AT_MOST spec of that size. Shorter content keeps its own height, and taller
 * content scrolls inside the cap.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorvevia.ergedd.util.DeviceUtils;

public class CustomHeightScrollview extends ScrollView {
    
    public CustomHeightScrollview(Context context) {
        super(context);
    }
    
    public CustomHeightScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomHeightScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Example: a 1920 px screen yields an AT_MOST limit of 960 px. If reading the height
            // throws, the parent's original spec is passed on unchanged.
            int screenHeight = DeviceUtils.getScreenHeight(getContext()) / 2;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
