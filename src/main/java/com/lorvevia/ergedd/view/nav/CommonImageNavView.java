/*
 * Hosts a tab bar and a separate indicator strip. It keeps the strip's scroll and position in step
 * with the tab layout and a ViewPager, and builds image-plus-title tabs from a list of
 * CategoryTabBean items. setNabData measures every title with a 16dp paint to work out an extra
 * width per tab, then installs a tab provider whose createUI applies that width, so
 * mCategoryplaylists and mSpaceWidth carry state between the two. Page events update the indicator
 * first and are then forwarded to an optional outer listener. setNabData must run before
 * setViewPager, because SmartTabLayout builds its tabs through the registered provider when the
 * pager is attached.
 */
package com.lorvevia.ergedd.view.nav;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

public class CommonImageNavView<T> extends FrameLayout {
    @BindView(R.id.smart_top_bar)
    public CustomSmartTabLayout mTabLayout;
    @BindView(R.id.smart_indicator)
    public CustomSmartTabStrip mIndicator;
    /**
     * Optional outer listener that may stay null; each callback reaches it only after the
     * indicator has been updated.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Set only by setNabData; createUI casts each element to CategoryTabBean, so the list must
     * hold that type at every position a tab is built for.
     */
    private List<T> mCategoryplaylists;
    /**
     * Extra pixels added to each tab's width in createUI; it stays 0 when the estimated tab widths
     * already exceed the usable width.
     */
    private int mSpaceWidth;
    /**
     * Used only to measure titles in setNabData, so its 16dp text size is set once in init before
     * any data arrives.
     */
    private Paint mPaint;

    public CommonImageNavView(@NonNull Context context) {
        this(context, null);
    }

    public CommonImageNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonImageNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflating with this as the root attaches the layout here, which is what lets
        // ButterKnife.bind find both ids on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.audio_smart_tab_bar_new, this);
        ButterKnife.bind(this);
        // The strip draws the indicator against the tab layout's tab positions, so it needs the
        // layout before any page event arrives.
        mIndicator.setSmartTabLayout(mTabLayout);
        mTabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int selectedPosition) {
                // Mirrors the tab row's horizontal scroll onto the strip so the indicator stays
                // under its tab while the row scrolls.
                mIndicator.scrollTo(scrollX, 0);
            }
        });

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            // Holds the last state from onPageScrollStateChanged and starts at 0, which equals
            // ViewPager.SCROLL_STATE_IDLE.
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
                // Skips positions with no matching tab, for example events that arrive before tabs
                // are built; the outer listener also gets nothing for these.
                if (tabCount == 0 || position < 0 || position >= tabCount) return;

                mIndicator.onViewPagerPageChanged(position, positionOffset);

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // During a drag or settle, onPageScrolled already moves the indicator, so it is
                // snapped here only for a selection made while idle, such as a direct
                // setCurrentItem.
                if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.onViewPagerPageChanged(position, 0f);
                }

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }
        };
        // The tab layout relays the ViewPager's page events to this listener, which is why outer
        // listeners are stored in mPageChangeListener rather than added to the pager.
        mTabLayout.setOnPageChangeListener(pageChangeListener);
        this.setVisibility(View.VISIBLE);

        mPaint = new Paint();
        mPaint.setTextSize(ScreenUtils.dp2px(16));
        mPaint.setAntiAlias(true);
    }

    /**
     * Builds tab number position. The width is the title measured with the tab's own text paint
     * plus 11dp plus mSpaceWidth, with a floor of 28dp; for example, at density 3 a 60px title
     * with mSpaceWidth 20 gives 60 + 33 + 20 = 113px, which is above the 84px floor.
     */
    public View createUI(ViewGroup container, int position) {
        View view = LayoutInflater.from(mTabLayout.getContext()).inflate(R.layout.mine_video_audio_smart_tab_layout, container, false);

        TextView tabTitle = view.findViewById(R.id.tv_tab_title);
        ImageView ivTab = view.findViewById(R.id.iv_tab);
        LinearLayout tabItem = view.findViewById(R.id.tab_item);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Throws ClassCastException if this element is not a CategoryTabBean, and fails if
        // setNabData has not stored a list.
        CategoryTabBean categoryTabBean = (CategoryTabBean) mCategoryplaylists.get(position);
        float itemWidth = tabTitle.getPaint().measureText(categoryTabBean.getTitle()) + ScreenUtils.dp2px(11) + mSpaceWidth;
        layoutParams.width = (int) (itemWidth > ScreenUtils.dp2px(28) ? itemWidth : ScreenUtils.dp2px(28));
        // The 5dp margins on each side sit outside the computed width, so they are not part of
        // mSpaceWidth.
        layoutParams.leftMargin = ScreenUtils.dp2px(5);
        layoutParams.rightMargin = ScreenUtils.dp2px(5);
        tabItem.setLayoutParams(layoutParams);

        tabTitle.setText(((CategoryTabBean) mCategoryplaylists.get(position)).getTitle());
        ivTab.setImageResource(categoryTabBean.getImageDrawable());
        return view;
    }

    public CustomSmartTabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * A null or empty list returns early and keeps any earlier data and provider. Each title is
     * estimated at its 16dp-paint width plus 22dp, with a floor of 28dp, and the spare width is
     * shared out per item. For example, with a 1080px screen, no padding and three tabs estimated
     * at 600px in total, mSpaceWidth = 480 / 3 = 160; if the estimate were 1200px, it would be 0.
     */
    public void setNabData(List<T> categoryplaylists) {
        if(categoryplaylists == null || categoryplaylists.size() == 0){return;}

        mCategoryplaylists = categoryplaylists;
        int itemTotalWidth = 0;

        for (int i = 0; i < categoryplaylists.size(); i++) {
            // Items of other types add nothing to the total but still count in the divisor size()
            // below.
            if (categoryplaylists.get(i) instanceof CategoryTabBean) {
                CategoryTabBean categoryTabBean = (CategoryTabBean) categoryplaylists.get(i);
                float itemWidth = mPaint.measureText(categoryTabBean.getTitle()) + ScreenUtils.dp2px(22);
                itemWidth = (itemWidth > ScreenUtils.dp2px(28) ? itemWidth : ScreenUtils.dp2px(28));
                itemTotalWidth += (int) itemWidth;
            }
        }
        // When all tabs fit on screen, spread the leftover width evenly over them
        if ((itemTotalWidth > 0) && (itemTotalWidth > (DeviceUtils.getScreenWidth(getContext()) - mTabLayout.getPaddingLeft() - mTabLayout.getPaddingRight()))) {
            mSpaceWidth = 0;
        } else {
            mSpaceWidth = (int) ((DeviceUtils.getScreenWidth(getContext()) - mTabLayout.getPaddingLeft() - mTabLayout.getPaddingRight() - itemTotalWidth) / (float) categoryplaylists.size());
        }

        // Turning off even distribution lets the explicit widths set in createUI take effect.
        mTabLayout.setDistributeEvenly(false);
        // Every tab is then built through createUI, which reads the list and space width stored
        // above.
        mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
               return createUI(container,position);
            }
        });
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
