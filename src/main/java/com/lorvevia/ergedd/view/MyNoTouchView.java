/*
 * A plain view that swallows every touch event it is given.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 禁用滑动view
 */
public class MyNoTouchView extends View {
    public MyNoTouchView(Context context) {
        super(context);
    }

    public MyNoTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyNoTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true without calling super reports each event as handled, so no listener or
     * onTouchEvent runs. Once it takes ACTION_DOWN, the rest of the gesture comes to it instead of
     * to views beneath it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
