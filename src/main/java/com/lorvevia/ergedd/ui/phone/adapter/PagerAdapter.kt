/*
 * Serves a fixed list of fragments to a view pager, one page per list entry.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter(manager: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(manager) {
    private val fragments: List<Fragment> = fragments

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Indexes the list directly, so i must be below getCount.
     */
    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }

}
