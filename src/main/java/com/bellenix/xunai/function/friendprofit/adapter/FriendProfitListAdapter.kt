/*
 * Holds the period tabs of one friend-profit list type and builds one FriendProfitListPager per
 * tab. Each tab is a pair of a key and a title. The key goes to setupList together with the list
 * type, and the title becomes the page title. bindLifecycle has to run before pages are created,
 * because each page takes the lifecycle held at that moment.
 */
package com.bellenix.xunai.function.friendprofit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import com.bellenix.xunai.function.friendprofit.view.FriendProfitListPager

/**
 * The period tabs of a friend-profit list type (1 invite profit: today, yesterday, this week,
 * this month; 0 charge profit: today, this month, last month), one ranked list a page.
 */
open class FriendProfitListAdapter(private val context: Context, private val type: Int) : PagerAdapter() {

    /**
     * Every period is a pair (key, title). Callers get them through the type functions so that
     * getTabPosition can compare them.
     */
    companion object {
        private val TODAY = 1 to "今日"
        private val YESTERDAY = 2 to "昨日"
        private val THIS_WEEK = 3 to "本周"
        private val THIS_MONTH = 4 to "本月"
        private val LAST_MONTH = 5 to "上月"

        @JvmStatic fun typeToday() = TODAY
        @JvmStatic fun typeYesterday() = YESTERDAY
        @JvmStatic fun typeThisWeek() = THIS_WEEK
        @JvmStatic fun typeThisMonth() = THIS_MONTH
        @JvmStatic fun typeLastMonth() = LAST_MONTH

        /** The tabs whose list can be exported. */
        @JvmStatic fun firstExportTab() = YESTERDAY
        /**
         * The list behind this tab can be exported.
         */
        @JvmStatic fun secondExportTab() = THIS_MONTH
    }

    /**
     * Type 0 gets three tabs, and any other type gets four. For example, type 0 at position 1 is
     * THIS_MONTH, key 4, while type 1 at position 1 is YESTERDAY, key 2.
     */
    private val tabs = if (type == 0) listOf(TODAY, THIS_MONTH, LAST_MONTH) else listOf(TODAY, YESTERDAY, THIS_WEEK, THIS_MONTH)
    /**
     * This stays null until bindLifecycle is called. A page created before that call gets null.
     */
    private var lifecycle: Lifecycle? = null

    /** Results reach the pages only while this lifecycle is at least created. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    fun getTab(position: Int): Pair<Int, String> = tabs[position]

    /**
     * Pairs compare by value. A tab that is null or not in this list gives -1, which is raised to
     * 0, the first tab. For example, YESTERDAY in type 0 maps to position 0.
     */
    fun getTabPosition(tab: Pair<Int, String>?): Int = tabs.indexOf(tab).coerceAtLeast(0)

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].second

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pager = FriendProfitListPager(context)
        pager.lifecycle = lifecycle
        // The page is given the adapter's list type and the tab's key.
        pager.setupList(type, tabs[position].first)
        container.addView(pager)
        return pager
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
