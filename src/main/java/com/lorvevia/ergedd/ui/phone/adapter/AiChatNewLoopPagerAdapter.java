/*
 * Makes a fragment pager look endless. It reports 200 times the real page count and folds each
 * position back with position % realCount for pages, titles, widths and pager items. getItem is
 * the exception: it passes the raw position to the base adapter. For AiChatNewFragment pages it
 * also stores that raw position in the fragment's arguments under "fragment_position".
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorvevia.ergedd.ui.phone.fragment.AiChatNewFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class AiChatNewLoopPagerAdapter extends FragmentPagerItemAdapter {

    public int realCount;
    public int loopCount;
    public AiChatNewLoopPagerAdapter(@NonNull FragmentManager fm,
                                     @NonNull FragmentPagerItems pages) {
        super(fm, pages);
        realCount = pages.size();
        // For example, 3 pages give 600 positions, and position 301 maps to page 1. An empty pages
        // list gives a count of 0, and any of the modulo overrides would then throw
        // ArithmeticException if called.
        loopCount = realCount * 200;
    }

    @Override
    public int getCount() {
        return loopCount;
    }

    @Nullable
    @Override
    public Fragment getPage(int position) {
        return super.getPage(position % realCount);
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        Fragment item = super.getItem(position);
        if (item instanceof AiChatNewFragment) {
            item = ((AiChatNewFragment) item);
            // The unwrapped position is stored, for example 301 rather than 1.
            item.getArguments().putInt("fragment_position", position);
        }
        return item;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position % realCount);
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position % realCount);
    }

    @NonNull
    @Override
    public FragmentPagerItem getPagerItem(int position) {
        return super.getPagerItem(position % realCount);
    }
}
