package com.lorvevia.ergedd.view.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 仅仅让ViewPager的切换页面
 */
public class CustomViewPager extends ViewPager{

    private boolean isSlidingEnable =true;//是否可以滑动
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both handlers use ViewPager's own touch handling only while sliding is enabled; otherwise
     * events are left to the pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSlidingEnable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSlidingEnable && super.onTouchEvent(event);
    }

    public void setSlidingEnable(boolean slidingEnable) {
        isSlidingEnable = slidingEnable;
    }
}
