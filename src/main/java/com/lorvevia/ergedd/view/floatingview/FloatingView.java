package com.lorvevia.ergedd.view.floatingview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * App-wide floating view: one view that each activity shows in its content frame while it is
 * started (attach on start, detach on stop) until it is removed.
 */
public class FloatingView {

    private static volatile FloatingView instance;

    private View floatingView;

    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    /**
     * Makes view the floating view in place of the one shown before; attach shows it.
     */
    public FloatingView add(View view) {
        remove();
        floatingView = view;
        return this;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout frame = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (floatingView != null && frame != null && floatingView.getParent() != frame) {
            if (floatingView.getParent() != null) {
                ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            }
            frame.addView(floatingView);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout frame = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (floatingView != null && frame != null && floatingView.getParent() == frame) {
            frame.removeView(floatingView);
        }
        return this;
    }

    public FloatingView remove() {
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
        return this;
    }
}
