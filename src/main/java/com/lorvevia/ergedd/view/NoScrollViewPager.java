/*
 * A ViewPager that can be set to ignore touch input entirely. While the no-scroll flag is set,
 * every touch event is reported as handled without being dispatched, so neither swiping nor taps
 * on page content have any effect.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 防止滑动的viewPaper
 */
public class NoScrollViewPager extends ViewPager {

    private boolean isNoScroll = false;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so it never reaches the pager's own handling or its
        // child pages.
        return isNoScroll ? isNoScroll : super.dispatchTouchEvent(ev);
    }

    public boolean isNoScroll() {
        return isNoScroll;
    }

    public void setNoScroll(boolean noScroll) {
        isNoScroll = noScroll;
    }
}
