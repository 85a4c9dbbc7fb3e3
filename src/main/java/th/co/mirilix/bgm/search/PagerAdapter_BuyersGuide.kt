/*
 * Feeds a ViewPager with fragments and tab titles kept in two parallel lists, which addFragment
 * fills in matching order. getItem and getPageTitle index both lists by page position.
 * FragmentStatePagerAdapter may destroy and restore the state of off-screen pages.
 */
package th.co.mirilix.bgm.search

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class PagerAdapter_BuyersGuide(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    val mFragments = ArrayList<Fragment>()
    val mFragmentTitles = ArrayList<String>()

    fun addFragment(
        fragment: Fragment,
        title: String
    ) {
        // Adding to both lists in one call keeps each title at the same index as its fragment.
        mFragments.add(fragment)
        mFragmentTitles.add(title)
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitles[position]
    }
}
