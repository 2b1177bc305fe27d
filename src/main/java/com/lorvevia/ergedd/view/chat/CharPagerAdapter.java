/*
 * Supplies a fixed list of ready-made page views to a ViewPager. Each position's view is added to
 * the container when the pager asks for it and removed when the page is destroyed, and the view
 * itself is the page key.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPage adapter
 */
public class CharPagerAdapter extends PagerAdapter {

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list don't
     * change the page count; a null argument gives zero pages.
     */
    private List<View> mPageList = new ArrayList<>();

    public CharPagerAdapter(List<View> pageList) {
        if (pageList != null) {
            mPageList.addAll(pageList);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPageList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
