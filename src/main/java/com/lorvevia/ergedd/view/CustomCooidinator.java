/*
 * CoordinatorLayout subclass whose layout goes straight to the parent class. After the normal
 * measure, onMeasure measures every child again with the incoming specs and sums their measured
 * heights into a local total. The view's own measured size stays as super.onMeasure set it.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCooidinator extends CoordinatorLayout {

    public CustomCooidinator(@NonNull Context context) {
        super(context);


    }

    public CustomCooidinator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCooidinator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        // Walks children from last to first; measureChild re-measures each one against this view's
        // padding and the given specs.
        for (int i = getChildCount() - 1; i >=0; i--) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Running total, e.g. children measuring 40 and 60 px give 100.
            height += child.getMeasuredHeight();
        }

    }
}
