/*
 * A vertical-layout host for a centered tab bar that keeps its indicator strip in step with the
 * tab layout and a ViewPager, like the other nav views. It adds no custom tab provider, so tab
 * views come from whatever the tab layout is configured with. On every page selection, after
 * forwarding the event, it restyles each tab's title: the selected tab gets one colour at 18sp and
 * every other tab gets another colour at 16sp. Outer page listeners are stored and called from the
 * internal listener.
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
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class CommonNavCenterView extends LinearLayout {
    @BindView(R.id.smart_top_bar)
    public CustomSmartTabLayout mTabLayout;
    @BindView(R.id.smart_indicator)
    public CustomSmartTabStrip mIndicator;
    private ViewPager.OnPageChangeListener mPageChangeListener;


    /**
     * There is no single-argument constructor, so creating this in code requires passing an
     * attribute set, possibly null.
     */
    public CommonNavCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonNavCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * context and attrs are not read; inflation uses getContext().
     */
    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.audio_smart_tab_bar_center, this);
        ButterKnife.bind(this);
        mIndicator.setSmartTabLayout(mTabLayout);
        mTabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int selectedPosition) {
                // Keeps the indicator scrolled to the same offset as the tab row.
                mIndicator.scrollTo(scrollX, 0);
            }
        });

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            // Starts at 0, which equals ViewPager.SCROLL_STATE_IDLE, until the first state change
            // arrives.
            private int scrollState;

            @Override
            public void onPageScrollStateChanged(int state) {
                this.scrollState = state;

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                int tabCount = mTabLayout.getTabCount();
                // Events for positions without a tab are dropped before reaching the indicator or
                // the outer listener.
                if (tabCount == 0 || position < 0 || position >= tabCount) return;

                mIndicator.onViewPagerPageChanged(position, positionOffset);

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only a selection made while idle snaps the indicator, because scroll callbacks
                // already move it during a drag.
                if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.onViewPagerPageChanged(position, 0f);
                }

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
                // Restyling runs for every selection, whatever the scroll state, and after the
                // outer listener has been called.
                setSelectTabTvColorForVideo(position);
            }
        };
        mTabLayout.setOnPageChangeListener(pageChangeListener);
        this.setVisibility(View.VISIBLE);

    }

    /**
     * Each tab view must contain tv_tab_title. Any exception, such as a missing title view, is
     * swallowed, which can leave tabs partly restyled.
     */
    private void setSelectTabTvColorForVideo(int position) {
        try {
            // With no tabs there is nothing to restyle.
            if (mTabLayout.getTabCount() <= 0) return;
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View view = mTabLayout.getTabAt(i);
                TextView textView = view.findViewById(R.id.tv_tab_title);
                if(position == i){
                    textView.setTextColor(getResources().getColor(R.color.color_363F56));
                    // setTextSize with a plain number uses sp units.
                    textView.setTextSize(18);
                }else{
                    textView.setTextColor(getResources().getColor(R.color.color_8F98B5));
                    textView.setTextSize(16);
                }

            }
        } catch (Exception e) {
        }
    }



    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.mPageChangeListener = pageChangeListener;
    }

    public void setOnTabClickListener(SmartTabLayout.OnTabClickListener onTabClickListener) {
        mTabLayout.setOnTabClickListener(onTabClickListener);
    }

    public void setViewPager(final ViewPager viewPager) {
        mTabLayout.setViewPager(viewPager);
    }

}
