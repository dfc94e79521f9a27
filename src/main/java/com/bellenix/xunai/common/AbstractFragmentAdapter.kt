package com.bellenix.xunai.common

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * A pager of fragments whose item ids start at idBase, so pagers of one activity keep their pages apart.
 */
abstract class AbstractFragmentAdapter(activity: FragmentActivity, private val idBase: Int) : FragmentStateAdapter(activity) {
    override fun getItemId(position: Int): Long = (idBase + position).toLong()

    override fun containsItem(itemId: Long): Boolean = itemId - idBase in 0 until itemCount
}
