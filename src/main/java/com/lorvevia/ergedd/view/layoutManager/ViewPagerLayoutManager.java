/*
 * Lays out a vertical list and attaches a PagerSnapHelper, so every drag or fling stops on one
 * item. Three hooks feed the listener. A child detaching from the window is reported as a released
 * position. The first completed layout with children is reported once as init. Each return to idle
 * reports the snapped position.
 */
package com.lorvevia.ergedd.view.layoutManager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical full-page list that snaps one page per swipe, like a ViewPager, and reports page
 * events to an OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * Set once, so onInitComplete fires after the first layout that has both children and a
     * listener, and not again on later layouts.
     */
    private boolean initCompleted;

    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (onViewPagerListener != null) {
                        // The position is read from the detaching child view.
                        onViewPagerListener.onPageRelease(getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper installs its own fling and scroll listeners on the RecyclerView and does
        // the page snapping.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Removed here because onAttachedToWindow adds it again on every attach.
        view.removeOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!initCompleted && getChildCount() > 0 && onViewPagerListener != null) {
            initCompleted = true;
            onViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onViewPagerListener != null) {
            // At idle, the snap view is the item the snap helper aligns to, which is the page now
            // shown.
            View snapView = snapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                // isBottom is true only for the last adapter position.
                onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }
}
