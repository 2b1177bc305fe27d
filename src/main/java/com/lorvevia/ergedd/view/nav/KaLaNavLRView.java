/*
 * Builds a horizontal tab bar from the kala_tab_bar_lr layout: a CustomSmartTabLayout row of tabs,
 * plus a separate CustomSmartTabStripM indicator that follows it. Page events from the linked
 * ViewPager reach an internal listener on the tab layout. That listener moves the indicator,
 * passes each event to the one outside listener, and restyles the tabs when a page is selected.
 * setSelectTab styles each tab from the category at the same index in mCategoryModels, so titles
 * and icons appear only once both tabs and categories exist.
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
import com.lorvevia.ergedd.data.kala.KaLaComCategoryModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStripM;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class KaLaNavLRView extends LinearLayout {

    @BindView(R.id.kala_top_bar)
    public CustomSmartTabLayout mTabLayout;
    @BindView(R.id.kala_indicator)
    public CustomSmartTabStripM mIndicator;
    /**
     * Outside listener. It receives each page event after the bar's own handling, apart from
     * scroll events that the range check drops.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Categories matched to tabs by index. The list is never null and is replaced as a whole by
     * setCategoryModels.
     */
    private List<KaLaComCategoryModel> mCategoryModels = new ArrayList<>();

    public KaLaNavLRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KaLaNavLRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Inflation must come before bind, because bind looks the two views up among the children
        // just added here. The indicator link and the listeners below need those fields to be set.
        LayoutInflater.from(getContext()).inflate(R.layout.kala_tab_bar_lr, this);
        ButterKnife.bind(this);

        mIndicator.setSmartTabLayout(mTabLayout);

        // Scrolls the indicator horizontally with the tab row, so it stays under the tabs when the
        // row scrolls.
        mTabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int oldX) {
                mIndicator.scrollTo(x, 0);
            }
        });

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            // Starts at 0, which is ViewPager.SCROLL_STATE_IDLE, so a selection that comes before
            // any drag counts as idle.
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
                // With no tabs yet, or a position outside them, the event is dropped entirely, so
                // the outside listener never sees it either.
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
                // While the pager is dragging or settling, onPageScrolled already moves the
                // indicator. Only a selection made at rest, such as a jump without scrolling,
                // needs the snap to offset 0.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.onViewPagerPageChanged(position, 0f);
                }

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }

                // Runs on every selection, idle or not, so the tab styles always follow the
                // selected page.
                setSelectTab(position);
            }
        };
        mTabLayout.setOnPageChangeListener(pageListener);

        setVisibility(VISIBLE);
    }

    private void setSelectTab(int position) {
        try {
            // Restyles only when both tabs and categories exist and position indexes into each.
            // For example, with 3 tabs, 3 categories and position 3, the call returns at once.
            if (mTabLayout.getTabCount() <= 0 || mCategoryModels.size() == 0 ||
                    position >= mTabLayout.getTabCount() || position >= mCategoryModels.size()) {
                return;
            }
            // Walks every tab. With 3 tabs and position 1, tab 1 gets icon_check, the first color
            // and 16sp text, while tabs 0 and 2 get icon_uncheck, the second color and 14sp text.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View v = mTabLayout.getTabAt(i);
                ImageView imageView = v.findViewById(R.id.kalatab_img);
                TextView textView = v.findViewById(R.id.kalatab_title);
                KaLaComCategoryModel category = mCategoryModels.get(i);
                // A null entry leaves that tab's title, icon and color as they were.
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

    public void setCategoryModels(List<KaLaComCategoryModel> list) {
        // Copies the entries, so later changes to the caller's list do not reach the bar; a null
        // list just empties it.
        mCategoryModels.clear();
        if (list != null) {
            mCategoryModels.addAll(list);
        }
        // Styles tab 0 as selected whatever page the pager shows. With no tabs yet or an empty
        // list it changes nothing, so call this after setViewPager.
        setSelectTab(0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnTabClickListener(SmartTabLayout.OnTabClickListener listener) {
        mTabLayout.setOnTabClickListener(listener);
    }

    /**
     * The tab count used throughout this view comes from the pager linked here.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabLayout.setViewPager(viewPager);
    }
}
