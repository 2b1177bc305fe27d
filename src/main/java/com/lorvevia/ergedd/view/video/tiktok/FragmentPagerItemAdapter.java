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

/**
 * Pager adapter that also remembers each page's fragment by position, so callers can reach it
 * through getPage.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pages;

    /**
     * Holds weak references, so this map never keeps a fragment alive by itself.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> holder;

    @Override
    public int getCount() {
        return this.pages.size();
    }

    public FragmentPagerItemAdapter(FragmentManager fragmentManager, FragmentPagerItems fragmentPagerItems) {
        super(fragmentManager);
        this.pages = fragmentPagerItems;
        this.holder = new SparseArrayCompat<>(this.pages.size());
    }

    public FragmentPagerItem getPagerItem(int i) {
        return this.pages.get(i);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return getPagerItem(i).getTitle();
    }

    @Override
    public float getPageWidth(int i) {
        return super.getPageWidth(i);
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position yet.
     */
    @Override
    public Fragment getItem(int i) {
        FragmentPagerItem pagerItem = getPagerItem(i);
        Context context = this.pages.getContext();
        return pagerItem.instantiate(context, i);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        // TikTokFragment pages are never detached and keep their holder entry, so they stay
        // attached after being scrolled away.
        if (obj instanceof TikTokFragment) {
            return;
        }
        this.holder.remove(i);
        super.destroyItem(viewGroup, i, obj);
    }

    /**
     * Returns null if the position was never instantiated, was destroyed, or its fragment was
     * garbage-collected.
     */
    public Fragment getPage(int i) {
        WeakReference<Fragment> weakReference = this.holder.get(i);
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
        // The super call returns either a restored fragment or a new one from getItem. Recording
        // it here covers both cases.
        Object instantiateItem = super.instantiateItem(viewGroup, i);
        if (instantiateItem instanceof Fragment) {
            this.holder.put(i, new WeakReference<>((Fragment) instantiateItem));
        }
        return instantiateItem;
    }
}
