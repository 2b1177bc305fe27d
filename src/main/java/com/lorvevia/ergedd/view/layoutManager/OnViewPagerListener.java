package com.lorvevia.ergedd.view.layoutManager;

/**
 * Page events of a ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /**
     * The first page has been laid out.
     */
    void onInitComplete();

    /**
     * The page at position has left the screen.
     */
    void onPageRelease(int position);

    /**
     * A swipe settled on position; isBottom tells whether it is the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
