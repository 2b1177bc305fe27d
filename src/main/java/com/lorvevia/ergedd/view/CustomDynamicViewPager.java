/*
 * ViewPager that requests a new layout pass each time a page becomes selected, so measuring and
 * layout run again after every page change. Both constructors call init to register one
 * page-change listener on itself, and only its onPageSelected callback does any work.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomDynamicViewPager extends ViewPager {
    public CustomDynamicViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomDynamicViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Schedules measure and layout for this pager and its ancestors after the
                // selection changes.
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
