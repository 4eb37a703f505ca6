/*
 * Feeds a FragmentPagerAdapter from a fixed fragment list and title array, so the page count
 * equals the fragment count.
 */
package com.galvono.photoeditor.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PageFragmentAdapter(
        mFragmentManager: FragmentManager,
        private val fragments: List<Fragment>,
        private val titles: Array<String>,
    ) : FragmentPagerAdapter(mFragmentManager) {
    override fun getCount(): Int {
        return fragments.size
    }
    override fun getItem(position: Int): Fragment {
        // An out-of-range position yields the first fragment instead of an index error.
        return if (position < fragments.size) fragments[position] else fragments[0]
    }
    override fun getPageTitle(position: Int): CharSequence? {
        // With an empty title array, pages get no title.
        return if (titles.isNotEmpty()) titles[position] else null
    }

}
