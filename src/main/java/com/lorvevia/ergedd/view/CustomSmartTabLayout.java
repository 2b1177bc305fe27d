/*
 * Tab bar built on SmartTabLayout that colours and sizes each tab's title TextView by selection
 * and blends title colours while the pager is dragged. Selected and unselected colours come from
 * styled attributes, with fixed defaults when they are absent. setViewPager must be called for tab
 * counting and recolouring to work; it stores the pager, then marks tab 0 as selected.
 * setOnPageChangeListener wraps the caller's listener so colour updates run first on scroll and
 * selection before each call is forwarded. Each tab is expected to contain a TextView with id
 * tv_tab_title, and exceptions while recolouring are caught there.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.lorvevia.ergedd.R;
import com.ogaclejapan.smarttablayout.SmartTabIndicationInterpolator;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class CustomSmartTabLayout extends SmartTabLayout {

    /**
     * Fallback colours as packed ARGB ints, used by init when the matching attribute is absent.
     */
    private static final int DEFAULT_TAB_SELECT_TEXT_COLOR = -50331649;
    private static final int DEFAULT_TAB_UNSELECT_TEXT_COLOR = -56845156;

    private SmartTabSelectedListener mListener;
    private ColorStateList selectTextColor;
    private ColorStateList unSelectTextColor;
    /**
     * Last positionOffsetPixels seen in onPageScrolled; -1 until the first scroll callback.
     */
    public int startoffset = -1;
    /**
     * Set by setViewPager. While null, getTabCount returns 0 and setSelectTabTvColorForVideo does
     * nothing.
     */
    private ViewPager mViewPager;

    public CustomSmartTabLayout(Context context) {
        this(context, null);
    }

    public CustomSmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both getters read only the state list's default colour, so per-state entries do not affect
     * the titles.
     */
    private int getSelectTextColor() {
        return selectTextColor.getDefaultColor();
    }

    private int getUnSelectTextColor() {
        return unSelectTextColor.getDefaultColor();
    }

    public CustomSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Reads the two custom colour attributes; the TypedArray is recycled once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSmartTabLayout, defStyle, 0);
        // A missing attribute gives null and falls back to a default below.
        selectTextColor = typedArray.getColorStateList(R.styleable.CustomSmartTabLayout_tabSelectTextColor);
        unSelectTextColor = typedArray.getColorStateList(R.styleable.CustomSmartTabLayout_tabUnSelectTextColor);
        typedArray.recycle();

        if (null == selectTextColor) {
            selectTextColor = ColorStateList.valueOf(DEFAULT_TAB_SELECT_TEXT_COLOR);
        }
        if (null == unSelectTextColor) {
            unSelectTextColor = ColorStateList.valueOf(DEFAULT_TAB_UNSELECT_TEXT_COLOR);
        }
    }


    //设置页卡标题的文字颜色和字号，并强制将字体缩放设为1.0
    private void setSelectTabTvColorForVideo(int selectPosition) {
        // Any exception, such as a missing tab or title view, ends the loop here and leaves later
        // tabs unchanged.
        try {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
                    // Assumes a tab view exists for every adapter page index.
                    TextView title = getTabAt(i).findViewById(R.id.tv_tab_title);
                    Configuration configuration = getResources().getConfiguration();
                    // The update runs only when the scale differs, so later iterations skip it.
                    if (configuration.fontScale != 1f) {
                        //fontScale默认值是1.0
                        configuration.fontScale = 1f;
                        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                    }
                    if (selectPosition == i) {
                        title.setTextColor(getSelectTextColor());
                        // setTextSize with an int uses sp: 18 for the selected tab, 16 for the
                        // others.
                        title.setTextSize(18);
                    } else {
                        title.setTextColor(getUnSelectTextColor());
                        title.setTextSize(16);
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Counts adapter pages, not tab views; 0 when no pager or adapter is set.
     */
    public int getTabCount() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            return mViewPager.getAdapter().getCount();
        }else {
            return 0;
        }
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // A null listener is ignored, so any previously installed wrapper stays in place.
        if (listener == null) {
            return;
        }
        // The wrapper keeps the last two scroll states to decide whether the current movement
        // started with a drag.
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            private int mScrollState;
            private int mPreviousScrollState;
            @Override
            public void onPageScrollStateChanged(int state) {
                mPreviousScrollState = mScrollState;
                mScrollState = state;
                listener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // Blending is skipped only while settling without a preceding drag; dragging,
                    // idle, or settling after a drag all allow it.
                    boolean update = !(mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING);
                    // Offset 0 means the pager rests exactly on a page, and onPageSelected handles
                    // that case.
                    if (update && positionOffset != 0) {
                        View v = getTabAt(position);
                        try {
                            TextView title = v.findViewById(R.id.tv_tab_title);
                            // Example: offset 0.25 moves the current title 25% of the way from the
                            // selected to the unselected colour, and the next title 75%.
                            title.setTextColor(ColorUtils.blendARGB(getSelectTextColor(), getUnSelectTextColor(), positionOffset));
                            //下面的代码可优化
                            TextView nextTitle = getTabAt(position + 1).findViewById(R.id.tv_tab_title);
                            nextTitle.setTextColor(ColorUtils.blendARGB(getSelectTextColor(), getUnSelectTextColor(), 1.0f - positionOffset));
                        } catch (Exception e) {
                            // Repeats the same four calls; a second failure reaches the outer
                            // catch.
                            TextView title = v.findViewById(R.id.tv_tab_title);
                            title.setTextColor(ColorUtils.blendARGB(getSelectTextColor(), getUnSelectTextColor(), positionOffset));
                            TextView nextTitle = getTabAt(position + 1).findViewById(R.id.tv_tab_title);
                            nextTitle.setTextColor(ColorUtils.blendARGB(getSelectTextColor(), getUnSelectTextColor(), 1.0f - positionOffset));
                        }
                    }
                    // Recorded even when blending is skipped.
                    startoffset = positionOffsetPixels;
                } catch (Exception e) {
                }
                // The caller's listener runs after the colour work, even if that work threw.
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mPreviousScrollState = 2;
                // Snaps every title to its final colour and size, replacing any blended colours.
                setSelectTabTvColorForVideo(position);
                listener.onPageSelected(position);
            }
        });
    }

    public void setSelectedListener(SmartTabSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        mViewPager = viewPager;
        // Marks tab 0 as selected right after binding, whatever page the pager currently shows.
        setSelectTabTvColorForVideo(0);
    }


    /**
     * Indicator interpolator whose two edges follow progress linearly, so only the thickness
     * varies.
     */
    public static class SmartIndicationInterpolator extends SmartTabIndicationInterpolator {

        /**
         * Factor passed to both the accelerate and decelerate interpolators.
         */
        private static final float DEFAULT_INDICATOR_INTERPOLATION_FACTOR = 3f;

        private final Interpolator leftEdgeInterpolator;
        private final Interpolator rightEdgeInterpolator;

        public SmartIndicationInterpolator() {
            this(DEFAULT_INDICATOR_INTERPOLATION_FACTOR);
        }

        public SmartIndicationInterpolator(float factor) {
            this.leftEdgeInterpolator = new AccelerateInterpolator(factor);
            this.rightEdgeInterpolator = new DecelerateInterpolator(factor);
        }

        @Override
        public float getLeftEdge(float progress) {
            return progress;
        }

        @Override
        public float getRightEdge(float progress) {
            return progress;
        }

        @Override
        public float getThickness(float progress) {
            // Example with factor 3: progress 0 and 1 both give 1. At 0.5, accelerate gives
            // 0.015625 and decelerate 0.984375, so thickness is 1/1.96875 ≈ 0.508.
            return 1f / (1f - leftEdgeInterpolator.getInterpolation(progress) + rightEdgeInterpolator.getInterpolation(progress));
        }

    }

    public interface SmartTabSelectedListener {
        void onSelectedChanged(View tab, boolean needScroll);
    }
}
