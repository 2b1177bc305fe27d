/*
 * Builds a tab bar from the kala_tab_bar_center layout, pairing a CustomSmartTabLayout with a
 * CustomSmartTabStrip indicator that tracks both the tab row's scroll and the pager's position. An
 * internal page listener, hooked to the tab layout, updates the indicator, forwards events to an
 * optional outside listener, and on selection restyles every tab from the KaLaCategoryModel at the
 * matching index. The styling needs both the tabs from setViewPager and the categories from
 * setCategoryModels; until then setSelectTab returns without changes.
 */
package com.lorvevia.ergedd.view.nav;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaCategoryModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class KaLaNavTBView extends LinearLayout {

    @BindView(R.id.kala_top_bar)
    public CustomSmartTabLayout mTabLayout;
    @BindView(R.id.kala_indicator)
    public CustomSmartTabStrip mIndicator;
    /**
     * Optional outside listener. Each event reaches it after the internal handling, apart from
     * scroll events dropped by the range check.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Tab styling data, read by index and kept non-null; setCategoryModels replaces its contents.
     */
    private List<KaLaCategoryModel> mCategoryModels = new ArrayList<>();

    public KaLaNavTBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KaLaNavTBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Views must be inflated before bind can find kala_top_bar and kala_indicator. The later
        // lines use both fields, so this order is fixed.
        LayoutInflater.from(getContext()).inflate(R.layout.kala_tab_bar_center, this);
        ButterKnife.bind(this);

        mIndicator.setSmartTabLayout(mTabLayout);

        mTabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int oldX) {
                // Horizontal scroll only: the indicator copies the tab row's x offset so it stays
                // aligned with the tabs.
                mIndicator.scrollTo(x, 0);
            }
        });

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            // The initial 0 equals ViewPager.SCROLL_STATE_IDLE, so selections before any drag are
            // treated as idle.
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
                // Guards the indicator against positions without a tab. Such events are not
                // forwarded to the outside listener either.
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
                // During a drag the indicator is already moved by onPageScrolled. At rest, for
                // instance after a jump without animation, it must be snapped to the new page with
                // offset 0.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.onViewPagerPageChanged(position, 0f);
                }

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }

                // Restyles on every selection, whatever the scroll state.
                setSelectTab(position);
            }
        };
        mTabLayout.setOnPageChangeListener(pageListener);

        setVisibility(VISIBLE);
    }

    private void setSelectTab(int position) {
        try {
            // Returns unless there are tabs and categories and position is below both counts; for
            // example, 2 tabs, 4 categories and position 2 do nothing.
            if (mTabLayout.getTabCount() <= 0 || mCategoryModels.size() == 0 ||
                    position >= mTabLayout.getTabCount() || position >= mCategoryModels.size()) {
                return;
            }
            // For 4 tabs and position 2, tab 2 shows icon_check with the first color at 16sp, and
            // the other three show icon_uncheck with the second color at 14sp.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View v = mTabLayout.getTabAt(i);
                ImageView imageView = v.findViewById(R.id.kalatab_img);
                TextView textView = v.findViewById(R.id.kalatab_title);
                KaLaCategoryModel category = mCategoryModels.get(i);
                // Skipping a null category leaves that tab's earlier look in place.
                if (category == null) {
                    continue;
                }
                String title = "";
                if (!TextUtils.isEmpty(category.title)) {
                    title = category.title;
                }
                textView.setText(title);
                if (position == i) {
                    ImageDisplayer.displayImage(category.icon_check, imageView);
                    textView.setTextColor(getResources().getColor(R.color.color_686E82));
                    textView.setTextSize(16);
                } else {
                    ImageDisplayer.displayImage(category.icon_uncheck, imageView);
                    textView.setTextColor(getResources().getColor(R.color.color_B8C3E1));
                    textView.setTextSize(14);
                }
            }
        } catch (Exception e) {

        }
    }

    public void setCategoryModels(List<KaLaCategoryModel> list) {
        // The entries are copied in, so the caller's list can change later without affecting the
        // bar; null yields an empty list.
        mCategoryModels.clear();
        if (list != null) {
            mCategoryModels.addAll(list);
        }
        // Always marks tab 0 as selected. Nothing happens if no tabs exist yet or the list is
        // empty.
        setSelectTab(0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnTabClickListener(SmartTabLayout.OnTabClickListener listener) {
        mTabLayout.setOnTabClickListener(listener);
    }

    /**
     * The tab count that every range check here relies on comes from this pager.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabLayout.setViewPager(viewPager);
    }
}
