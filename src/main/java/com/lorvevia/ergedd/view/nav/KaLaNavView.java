/*
 * Builds a tab bar from the kala_tab_bar layout, in which a CustomSmartTabStripL indicator follows
 * a CustomSmartTabLayout row. After setViewPager links a pager, page events pass through an
 * internal listener that moves the indicator, forwards them to an optional outside listener, and
 * resizes the tab titles on selection. Tabs are not restyled when the bar is built or linked, only
 * on a page selection. Unlike the other bars, selection here changes only title size, never text,
 * icon or color.
 */
package com.lorvevia.ergedd.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaComCategoryModel;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStripL;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class KaLaNavView extends LinearLayout {

    @BindView(R.id.kala_top_bar)
    public CustomSmartTabLayout mTabLayout;
    @BindView(R.id.kala_indicator)
    public CustomSmartTabStripL mIndicator;
    /**
     * Outside listener, called after the bar's own handling of each event, apart from scroll
     * events dropped by the range check.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private List<KaLaComCategoryModel> mCategoryModels = new ArrayList<>();

    public KaLaNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KaLaNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Inflate before bind, since bind searches this view's new children for the two ids; the
        // lines below use the bound fields.
        LayoutInflater.from(getContext()).inflate(R.layout.kala_tab_bar, this);
        ButterKnife.bind(this);

        mIndicator.setSmartTabLayout(mTabLayout);

        mTabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int oldX) {
                // Copies the tab row's horizontal scroll onto the indicator so the two stay
                // aligned.
                mIndicator.scrollTo(x, 0);
            }
        });

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            // Begins at 0, which is ViewPager.SCROLL_STATE_IDLE, so early selections count as
            // idle.
            private int scrollState;

            @Override
            public void onPageScrollStateChanged(int state) {
                this.scrollState = state;
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int tabCount = mTabLayout.getTabCount();
                // No tabs, or a position outside them, drops the event, including for the outside
                // listener.
                if (tabCount == 0 || position < 0 || position >= tabCount) {
                    return;
                }
                mIndicator.onViewPagerPageChanged(position, positionOffset);

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Mid-scroll, onPageScrolled keeps the indicator in place. Only an idle selection
                // needs the explicit snap.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.onViewPagerPageChanged(position, 0f);
                }

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
                setSelectTab(position);
            }
        };
        mTabLayout.setOnPageChangeListener(pageListener);

        setVisibility(VISIBLE);
    }

    private void setSelectTab(int position) {
        try {
            // Returns when there are no tabs or position is past the last one.
            if (mTabLayout.getTabCount() <= 0 || position >= mTabLayout.getTabCount()) {
                return;
            }
            // With 3 tabs and position 0, tab 0 gets 16sp and tabs 1 and 2 get 14sp.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View v = mTabLayout.getTabAt(i);
                TextView textView = v.findViewById(R.id.kalatab_title);
                if (position == i) {
                    textView.setTextSize(16);
                } else {
                    textView.setTextSize(14);
                }
            }
        } catch (Exception e) {

        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnTabClickListener(SmartTabLayout.OnTabClickListener listener) {
        mTabLayout.setOnTabClickListener(listener);
    }

    public void setViewPager(ViewPager viewPager) {
        // Tab count, and so every range check here, comes from this pager.
        mTabLayout.setViewPager(viewPager);
    }
}
