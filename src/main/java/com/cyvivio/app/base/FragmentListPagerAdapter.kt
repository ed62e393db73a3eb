/*
 * Pager adapter over a fixed fragment list, with optional page titles. Behavior 1 is
 * FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package com.cyvivio.app.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fragmentManager: FragmentManager,fragmentList: List<Fragment>) : FragmentPagerAdapter(fragmentManager, 1) {
    private var titles: List<String>? = null
    private var fragments = fragmentList
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null titles list gives no titles. A non-null list must cover every position or get
        // throws.
        return titles?.get(position)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun setTitles(titles: List<String>?) {
        this.titles = titles
    }
}
