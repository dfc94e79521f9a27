/*
 * Builds one centered TextView in code, with no layout file. It shows a level read from the cached
 * own profile that UserAccountManager holds.
 */
package com.bellenix.xunai.function.mine.fragment

import account.UserAccountManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bellenix.xunai.base.BaseFragment
import com.njct.tcthl.R

/**
 * One page of 我的等级: type 0 the charm level, type 1 the wealth level of the logged-in user.
 */
class MineLevelFragment(private val type: Int) : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val space = UserAccountManager.getMySpace()
        // Any type other than 0 falls through to the wealth level.
        val level = if (type == 0) space.userCharmLevel else space.userWealthLevel
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            textSize = 18f
            // A missing level object shows the number 0 instead of failing.
            text = getString(
                R.string.mine_level_value,
                getString(if (type == 0) R.string.mine_charm_level else R.string.mine_wealth_level),
                level?.level ?: 0
            )
        }
    }
}
