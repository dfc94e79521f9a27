package com.bellenix.xunai.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class AbstractFragmentAdapter(activity: FragmentActivity, private val idBase: Long) : FragmentStateAdapter(activity) {
    private val fragmentManager: FragmentManager = activity.supportFragmentManager

    override fun getItemId(position: Int): Long = idBase + position

    override fun containsItem(itemId: Long): Boolean = itemId - idBase in 0 until itemCount

    /** The page's fragment once the pager has made it (FragmentStateAdapter tags it "f" + its item id), else null. */
    fun getItem(position: Int): Fragment? = fragmentManager.findFragmentByTag("f" + getItemId(position))
}
