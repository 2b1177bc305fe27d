/*
 * Pager adapter that builds each page's fragment from a FragmentPagerItems list and remembers the
 * live fragment at each position. Fragments are created through FragmentPagerItem.instantiate.
 * Each instantiated fragment is stored as a weak reference keyed by position, so getPage can
 * return it later without keeping it alive. Pages whose fragment is a TikTokFragment are never
 * destroyed by this adapter, and their entries stay in the map.
 */
package com.lorvevia.ergedd.view.video.tiktok;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevia.ergedd.ui.phone.fragment.TikTokFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pages;

    /**
     * Weak references let fragments be collected even while listed here. A cleared or removed
     * entry makes getPage return null.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> holder;

    @Override
    public int getCount() {
        return this.pages.size();
    }

    public FragmentPagerItemAdapter(FragmentManager fragmentManager, FragmentPagerItems fragmentPagerItems) {
        super(fragmentManager);
        this.pages = fragmentPagerItems;
        // Sized to the page count, since there is at most one entry per position.
        this.holder = new SparseArrayCompat<>(this.pages.size());
    }

    public FragmentPagerItem getPagerItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPagerItem pagerItem = getPagerItem(position);
        Context context = this.pages.getContext();
        // Called by FragmentPagerAdapter only when no fragment for this position already exists in
        // the FragmentManager.
        return pagerItem.instantiate(context, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Returns before super.destroyItem, so a TikTokFragment is never detached and its holder
        // entry is kept.
        if (object instanceof TikTokFragment) {
            return;
        }
        this.holder.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null if the position was never instantiated, was destroyed, or its fragment has been
     * collected.
     */
    public Fragment getPage(int position) {
        WeakReference<Fragment> weakReference = this.holder.get(position);
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass reuses an attached fragment or creates one through getItem. Either way,
        // the result is recorded so getPage can reach it.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            this.holder.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }
}
