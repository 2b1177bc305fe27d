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
     * Neither handler calls ViewPager's own touch handling, so dragging never changes pages. The
     * flag only decides whether events are consumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSlidingEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSlidingEnable;
    }

    public void setSlidingEnable(boolean slidingEnable) {
        isSlidingEnable = slidingEnable;
    }
}
