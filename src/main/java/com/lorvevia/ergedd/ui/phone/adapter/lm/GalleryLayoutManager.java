/*
 * Extends LinearLayoutManager so that a list centres its items. attach installs a LinearSnapHelper
 * and remembers a start position, and onLayoutCompleted then moves that item to the middle once
 * its size is known. After every scroll step and every other layout pass, each child's distance
 * from the centre goes to the ItemTransformer. scrollEnabled gates both scroll directions, and
 * smoothScrollToPosition uses a scroller that aims at the centre instead of an edge.
 */
package com.lorvevia.ergedd.ui.phone.adapter.lm;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery list: the items snap to the centre of the RecyclerView, and an optional transformer
 * restyles each item by its distance from the centre. Scrolling can be switched off.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    /**
     * Restyles an item; fraction is its centre's distance from the list centre in item sizes,
     * negative before the centre and positive after it.
     */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    /**
     * Null means no restyling: transformItems returns at once.
     */
    private ItemTransformer itemTransformer;
    private boolean scrollEnabled = true;
    /**
     * The position still waiting to be centred, or -1 once that is done. It starts at 0, so a
     * manager that is never attached centres item 0 on its first layout.
     */
    private int initialPosition;

    public GalleryLayoutManager(Context context) {
        super(context);
    }

    /**
     * Puts this manager and a centre snap on recyclerView and centres the item at position.
     */
    public void attach(RecyclerView recyclerView, int position) {
        initialPosition = position;
        recyclerView.setLayoutManager(this);
        // Once a drag or fling stops, the snap helper settles the nearest item on the centre.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        // This only brings the item into view. Exact centring waits for onLayoutCompleted, when
        // the item has been measured.
        scrollToPosition(position);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // With scrolling off, RecyclerView treats the list as unable to scroll either way, so
        // drags and flings do nothing.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Centres the start item once. The offset is half the list size minus half the item size:
        // a 1080 px wide list and a 400 px item give 540 - 200 = 340 px from the start edge.
        if (initialPosition >= 0 && getChildCount() > 0) {
            View item = findViewByPosition(initialPosition);
            if (item != null) {
                int centre = getOrientation() == HORIZONTAL ? getWidth() / 2 : getHeight() / 2;
                int size = getOrientation() == HORIZONTAL ? item.getWidth() : item.getHeight();
                // Cleared before scrolling. scrollToPositionWithOffset requests another layout
                // that calls back here, and without this the item would be re-centred on every
                // layout.
                initialPosition = -1;
                scrollToPositionWithOffset(getPosition(item), centre - size / 2);
                // The transform is skipped here because the layout that the scroll triggers comes
                // back and reaches transformItems.
                return;
            }
        }
        transformItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Restyles after every scroll step, so scale and fade follow the finger.
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    /**
     * Scrolls smoothly until the item at position sits in the centre.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The distance that moves the item's centre onto the box's centre. With a box of
                // 0..1000 and an item at 600..900, this gives 500 - 750 = -250.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, which works out to 100 ms per inch of travel on any
                // screen density.
                return 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            float size = horizontal ? item.getWidth() : item.getHeight();
            // Skips children that are not yet measured, whose zero size would give an infinite
            // fraction.
            if (size == 0) {
                continue;
            }
            // Uses the decorated bounds, so item decorations count toward the item's centre.
            float itemCentre = horizontal ? (getDecoratedLeft(item) + getDecoratedRight(item)) / 2f
                    : (getDecoratedTop(item) + getDecoratedBottom(item)) / 2f;
            // The fraction in item sizes: a list centre of 540, an item centre of 940 and a width
            // of 400 give (940 - 540) / 400 = 1.0, one item past the centre.
            itemTransformer.transformItem(this, item, (itemCentre - centre) / size);
        }
    }
}
