/*
 * Turns positions into item ids by adding idBase, and containsItem inverts that mapping. The
 * activity and fragment constructors pick the fragment manager and lifecycle that keep the pages.
 * getItem looks a page up by the tag FragmentStateAdapter gave it.
 */
package com.bellenix.xunai.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * A pager of fragments whose item ids start at idBase, so pagers of one activity keep their pages apart.
 */
abstract class AbstractFragmentAdapter private constructor(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val idBase: Long,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    constructor(activity: FragmentActivity, idBase: Long) : this(activity.supportFragmentManager, activity.lifecycle, idBase)

    /** Pages of a fragment: kept by its child fragment manager. */
    constructor(fragment: Fragment, idBase: Long) : this(fragment.childFragmentManager, fragment.lifecycle, idBase)

    /**
     * With idBase 100, position 2 gets item id 102.
     */
    override fun getItemId(position: Int): Long = idBase + position

    /**
     * With idBase 100 and 3 items, id 102 is position 2 and is held, while 99 and 103 are not.
     */
    override fun containsItem(itemId: Long): Boolean = itemId - idBase in 0 until itemCount

    /** The page's fragment once the pager has made it (FragmentStateAdapter tags it "f" + its item id), else null. */
    fun getItem(position: Int): Fragment? = fragmentManager.findFragmentByTag("f" + getItemId(position))

    fun getFragment(position: Int): Fragment? = getItem(position)
}
