/*
 * Builds a two-page ViewPager. Each page is a FriendProfitListPager that gets the activity's
 * lifecycle and is set up as list type 2 with its tab's key. Pages are added to the container when
 * created and removed when destroyed.
 */
package com.bellenix.xunai.function.friendprofit.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.bellenix.xunai.function.friendprofit.view.FriendProfitListPager

/** The invited friends' activity: all invited friends, and those added this month (list type 2). */
class FriendActiveDetailAdapter(private val activity: AppCompatActivity) : PagerAdapter() {
    /**
     * The first value of each pair is the key sent to the page and the second is the tab title.
     */
    private val tabs = listOf(1 to "全部好友", 2 to "本月新增")

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].second

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pager = FriendProfitListPager(activity)
        pager.lifecycle = activity.lifecycle
        // The list type is fixed at 2. Only the tab key changes: 1 for all friends, 2 for this
        // month's new friends.
        pager.setupList(2, tabs[position].first)
        container.addView(pager)
        return pager
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * The page view is itself the key object, so the match is by identity.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
